/*
 * Hands out one shared repository per data type, each wrapping a DAO from the app database's
 * DaoSession. Every static factory asks BaseModule's getReferenceInstance for an instance
 * registered under the repository interface, fetches the AppDatabase from
 * HelperModule.getDbHelper, and only when the lookup gives null builds the implementation and
 * registers it with weakReferenceInstance. The instance provide methods just delegate to these
 * static factories, so injected and static callers go through the same registration; two factories
 * instead take an AppDatabase argument.
 */
package com.torsano.oeshop.di;

import android.content.Context;

import com.torsano.cbase.http.BaseModule;
import com.torsano.oeshop.helper.AppDatabase;
import com.torsano.oeshop.repository.AcRecordRepository;
import com.torsano.oeshop.repository.FunctionConfigRepository;
import com.torsano.oeshop.repository.HouseRepository;
import com.torsano.oeshop.repository.SolrinorDeviceRepository;
import com.torsano.oeshop.repository.LetterBoxRecordRepository;
import com.torsano.oeshop.repository.LetterBoxRepository;
import com.torsano.oeshop.repository.LiftRecordRepository;
import com.torsano.oeshop.repository.ParkLockRecordRepository;
import com.torsano.oeshop.repository.ParkLockRepository;
import com.torsano.oeshop.repository.PermissionRepository;
import com.torsano.oeshop.repository.PushRecordRepository;
import com.torsano.oeshop.repository.RssiLimitRepository;
import com.torsano.oeshop.repository.impl.AcRecordRepositoryImpl;
import com.torsano.oeshop.repository.impl.FunctionConfigRepositoryImpl;
import com.torsano.oeshop.repository.impl.HouseRepositoryImpl;
import com.torsano.oeshop.repository.impl.SolrinorDeviceRepositoryImpl;
import com.torsano.oeshop.repository.impl.LetterBoxRecordRepositoryImpl;
import com.torsano.oeshop.repository.impl.LetterBoxRepositoryImpl;
import com.torsano.oeshop.repository.impl.LiftRecordRepositoryImpl;
import com.torsano.oeshop.repository.impl.ParkLockRecordRepositoryImpl;
import com.torsano.oeshop.repository.impl.ParkLockRepositoryImpl;
import com.torsano.oeshop.repository.impl.PermissionRepositoryImpl;
import com.torsano.oeshop.repository.impl.PushRecordRepositoryImpl;
import com.torsano.oeshop.repository.impl.RssiLimitRepositoryImpl;

public class DaoModule extends BaseModule {

    /**
     * Entry point for injection; the provide methods here take a Context only to reach
     * HelperModule's database.
     */
    public PermissionRepository providePermissionRepository(Context context) {
        return permissionRepository(context);
    }

    /**
     * Unlike the others, this repository is built over two DAOs from one DaoSession: the
     * permission DAO and the door-valid DAO, in that constructor order.
     */
    public static PermissionRepository permissionRepository(Context context) {
        PermissionRepository repository = getReferenceInstance(PermissionRepository.class);

        // The database helper is fetched before the cache check, so even a cache hit creates the
        // shared AppDatabase on first use.
        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        // Example: the first call finds nothing, builds and registers a repository; a later call
        // whose lookup returns that instance skips construction and returns it.
        if (repository == null) {
            repository =  new PermissionRepositoryImpl(appDatabase.getDaoSession().getPermissionDao(), appDatabase.getDaoSession().getDoorValidDao());
            // Registered under the same interface class the lookup above uses; the two keys must
            // match for that lookup to find it.
            weakReferenceInstance(repository, PermissionRepository.class);
        }

        return repository;
    }

    /**
     * Instance wrapper so the injection side reaches the static factory; both go through the same
     * registered repository.
     */
    public HouseRepository provideHouseRepository(Context context) {
        return houseRepository(context);
    }


    /**
     * Same lookup, fetch, and build-and-register steps as permissionRepository, with the house DAO
     * as the only dependency.
     */
    public static HouseRepository houseRepository(Context context) {
        HouseRepository repository = getReferenceInstance(HouseRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (repository == null) {
            repository =  new HouseRepositoryImpl(appDatabase.getDaoSession().getHouseDao());
            weakReferenceInstance(repository, HouseRepository.class);
        }

        return repository;
    }


    public AcRecordRepository provideAcRecordRepository(Context context) {
        return acRecordRepository(context);
    }

    /**
     * Same pattern, wrapping getAcRecordDao().
     */
    public static AcRecordRepository acRecordRepository(Context context) {
        AcRecordRepository repository = getReferenceInstance(AcRecordRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (repository == null) {
            repository =  new AcRecordRepositoryImpl(appDatabase.getDaoSession().getAcRecordDao());
            weakReferenceInstance(repository, AcRecordRepository.class);
        }

        return repository;
    }


    public LiftRecordRepository provideLiftRecordRepository(Context context) {
        return liftRecordRepository(context);
    }

    /**
     * Same pattern, wrapping getLiftRecordDao().
     */
    public static LiftRecordRepository liftRecordRepository(Context context) {
        LiftRecordRepository repository = getReferenceInstance(LiftRecordRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (repository == null) {
            repository =  new LiftRecordRepositoryImpl(appDatabase.getDaoSession().getLiftRecordDao());
            weakReferenceInstance(repository, LiftRecordRepository.class);
        }

        return repository;
    }

    /**
     * Takes the database from the caller instead of HelperModule, so whichever AppDatabase the
     * first caller passes backs the repository; later calls that find a registered instance ignore
     * their argument.
     */
    public FunctionConfigRepository functionConfigRepository(AppDatabase appDatabase) {
        FunctionConfigRepository repository = getReferenceInstance(FunctionConfigRepository.class);
        if (repository == null) {
            repository =  new FunctionConfigRepositoryImpl(appDatabase.getDaoSession().getFunctionConfigDao());
            weakReferenceInstance(repository, FunctionConfigRepository.class);
        }

        return repository;
    }

    /**
     * As with functionConfigRepository, the argument is used only when no registered instance is
     * found; there is no static twin, so it is reached only through a DaoModule object.
     */
    public PushRecordRepository pushRecordRepository(AppDatabase appDatabase) {
        PushRecordRepository repository = getReferenceInstance(PushRecordRepository.class);
        if (repository == null) {
            repository =  new PushRecordRepositoryImpl(appDatabase.getDaoSession().getPushRecordDao());
            weakReferenceInstance(repository, PushRecordRepository.class);
        }

        return repository;
    }

    public RssiLimitRepository provideRssiLimitRepository(Context context) {
        return rssiLimitRepository(context);
    }

    /**
     * Same pattern, wrapping getRssiLimitDao(); provideRssiLimitRepository above delegates here.
     */
    public static RssiLimitRepository rssiLimitRepository(Context context) {
        RssiLimitRepository repository = getReferenceInstance(RssiLimitRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (repository == null) {
            repository =  new RssiLimitRepositoryImpl(appDatabase.getDaoSession().getRssiLimitDao());
            weakReferenceInstance(repository, RssiLimitRepository.class);
        }

        return repository;
    }


    /**
     * Static only, with no provide method in this module; same pattern over
     * getSolrinorDevicesDao().
     */
    public static SolrinorDeviceRepository solrinorDeviceRepository(Context context) {
        SolrinorDeviceRepository repository = getReferenceInstance(SolrinorDeviceRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (repository == null) {
            repository =  new SolrinorDeviceRepositoryImpl(appDatabase.getDaoSession().getSolrinorDevicesDao());
            weakReferenceInstance(repository, SolrinorDeviceRepository.class);
        }

        return repository;
    }

    /**
     * Both ParkLock provide methods delegate to static factories declared further down.
     */
    public ParkLockRepository provideParkLockRepository(Context context) {
        return parkLockRepository(context);
    }


    public ParkLockRecordRepository provideParkLockRecordRepository(Context context) {
        return parkLockRecordRepository(context);
    }


    /**
     * Same pattern, wrapping getParkLockDao().
     */
    public static ParkLockRepository parkLockRepository(Context context) {
        ParkLockRepository repository = getReferenceInstance(ParkLockRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (repository == null) {
            repository =  new ParkLockRepositoryImpl(appDatabase.getDaoSession().getParkLockDao());
            weakReferenceInstance(repository, ParkLockRepository.class);
        }

        return repository;
    }


    /**
     * Same pattern, wrapping getParkLockRecordDao().
     */
    public static ParkLockRecordRepository parkLockRecordRepository(Context context) {
        ParkLockRecordRepository repository = getReferenceInstance(ParkLockRecordRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (repository == null) {
            repository =  new ParkLockRecordRepositoryImpl(appDatabase.getDaoSession().getParkLockRecordDao());
            weakReferenceInstance(repository, ParkLockRecordRepository.class);
        }

        return repository;
    }


    /**
     * Same pattern over getLetterBoxDao(); a repository is built only when getReferenceInstance
     * gives null, so a repeated call that finds a registered instance constructs nothing.
     */
    public static LetterBoxRepository letterBoxRepository(Context context){
        LetterBoxRepository letterBoxRepository = getReferenceInstance(LetterBoxRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (letterBoxRepository == null){
            letterBoxRepository = new LetterBoxRepositoryImpl(appDatabase.getDaoSession().getLetterBoxDao());

            weakReferenceInstance(letterBoxRepository,LetterBoxRepository.class);
        }

        return letterBoxRepository;
    }

    public LetterBoxRepository provideLetterBoxRepository(Context context){
        return letterBoxRepository(context);
    }


    /**
     * Same pattern, wrapping getLetterBoxRecordDao().
     */
    public static LetterBoxRecordRepository letterBoxRecordRepository(Context context){
        LetterBoxRecordRepository letterBoxRecordRepository = getReferenceInstance(LetterBoxRecordRepository.class);

        AppDatabase appDatabase = HelperModule.getDbHelper(context);

        if (letterBoxRecordRepository == null){
            letterBoxRecordRepository = new LetterBoxRecordRepositoryImpl(appDatabase.getDaoSession().getLetterBoxRecordDao());

            weakReferenceInstance(letterBoxRecordRepository,LetterBoxRecordRepository.class);
        }

        return letterBoxRecordRepository;
    }

    /**
     * Last of the injection wrappers; like the others it only delegates to the static factory.
     */
    public LetterBoxRecordRepository provideLetterBoxRecordRepository(Context context){
        return letterBoxRecordRepository(context);
    }
}
