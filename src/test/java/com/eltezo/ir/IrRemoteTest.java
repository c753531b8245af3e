/*
 * Checks the IR presenters against the code tables in the assets: brand lists per type, models of
 * one brand or of all brands, command data looked up by brand and model index, and key lists with
 * their byte frames, plus the frame AirUtils builds. Every presenter reports through View, which
 * keeps only the last result or error code, so each assert reads the outcome of the call just
 * before it.
 */
package com.eltezo.ir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltezo.ir.bean.IrBrand;
import com.eltezo.ir.bean.IrBrandModels;
import com.eltezo.ir.bean.IrCmdData;
import com.eltezo.ir.bean.IrKey;
import com.eltezo.ir.bean.IrModel;
import com.eltezo.ir.presenter.GetIrCmdDataPresenter;
import com.eltezo.ir.presenter.GetIrKeysFromLocalPresenter;
import com.eltezo.ir.presenter.IrBrandModePresenter;
import com.eltezo.ir.presenter.IrBrandPresenter;
import com.eltezo.ir.presview.GetIrCmdDataPresView;
import com.eltezo.ir.presview.IrBrandModelPresView;
import com.eltezo.ir.presview.IrBrandPresView;
import com.eltezo.ir.utils.AirUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The IR remote's jobs, through its presenters and the code tables shipped in the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class IrRemoteTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Object target = new Object();

    /** A caller's view: keeps what the presenters hand it. */
    private static class View implements IrBrandPresView, IrBrandModelPresView, GetIrCmdDataPresView {
        List<IrBrand> brands;
        List<IrModel> models;
        IrBrandModels all;
        IrCmdData cmdData;
        List<String> allCmdData;
        int error;

        public void onGetIrBrandsSuccess(List<IrBrand> list) { brands = list; }
        public void onGetIrBrandsFailure(int code, String msg) { error = code; }
        public void onGetIrBrandModelSuccess(List<IrModel> list) { models = list; }
        public void onGetIrAllBrandModels(IrBrandModels models) { all = models; }
        public void onGetIrBrandModelFailure(int code, String msg) { error = code; }
        public void onGetIrCmdDataSuccess(IrCmdData data) { cmdData = data; }
        public void onGetIrCmdDataFailure(int code, String msg) { error = code; }
        public void onGetAllIrCmdDataSuccess(List<String> list) { allCmdData = list; }
    }

    /**
     * Maps brands or models to their names for list compares; anything that is not an IrBrand is
     * cast to IrModel, so only those two kinds may be passed.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof IrBrand ? ((IrBrand) item).getName() : ((IrModel) item).getName());
        }
        return names;
    }

    private static IrBrand brand(String name) {
        IrBrand brand = new IrBrand();
        brand.setName(name);
        return brand;
    }

    @Test
    public void brandsOfEachTypeComeSortedByPinyinInitial() {
        View view = new View();
        IrBrandPresenter presenter = new IrBrandPresenter(target, view);
        // Each type from 64257 to 64264 must list at least three brands. view.brands is reset
        // first, so a type that reports nothing throws on size instead of passing on the previous
        // type's list.
        for (int type = 64257; type <= 64264; type++) {
            view.brands = null;
            presenter.getIrBrands(context, type);
            assertTrue("type " + type, view.brands.size() >= 3);
        }
        presenter.getIrBrands(context, 64257);
        // Latin capitals sort before the lower-case pinyin initials: g(e), h(ai), m(ei)
        assertEquals(List.of("Daikin", "格力", "海尔", "美的"), names(view.brands));
        presenter.getIrBrands(context, 64258);
        assertEquals(List.of("Sony", "创维", "海信", "小米"), names(view.brands));
        // An unknown type still reports success, with an empty list; a failure would leave the
        // previous non-empty list and fail the check.
        presenter.getIrBrands(context, 1);
        assertTrue(view.brands.isEmpty());
    }

    @Test
    public void modelsOfABrandOrOfAllBrands() {
        View view = new View();
        IrBrandModePresenter presenter = new IrBrandModePresenter(target, view);
        // Models come in table order, not sorted: 35GW before 26GW.
        presenter.getIrModelOfBrand(context, brand("格力"), 64257);
        assertEquals(List.of("KFR-35GW", "KFR-26GW"), names(view.models));
        presenter.getIrModelOfBrand(context, brand("Nobody"), 64257);
        assertTrue(view.models.isEmpty());

        presenter.getIrAllBrandModels(context, 64259);
        // getAllBrands keeps table order while getSortedBrands follows the pinyin sort;
        // getAllModels and getAllCmdDataIndexs hold one list per brand.
        assertEquals(List.of("华为", "九联", "创维"), view.all.getAllBrands());
        assertEquals(List.of("创维", "华为", "九联"), names(view.all.getSortedBrands()));
        assertEquals(List.of(List.of("UNT400")), view.all.getAllModels().subList(1, 2));
        assertEquals(List.of("2"), view.all.getAllCmdDataIndexs().get(2));

        // the air conditioners' models, all brands joined in order
        IrBrandModePresenter airModels = new IrBrandModePresenter(target, view);
        airModels.getIrBrandModels(context, airModels);
        assertEquals(List.of("FTXS35", "KFR-35GW", "KFR-26GW", "KFR-32GW", "KFR-35GW/01"), names(view.models));
    }

    @Test
    public void commandDataOfABrandsModelOrError201() {
        View view = new View();
        GetIrCmdDataPresenter presenter = new GetIrCmdDataPresenter(target, view);
        presenter.getAllIrCmdData(context, 64257);
        // Five command data entries for 64257; the single lookup below must return one of these by
        // index.
        assertEquals(5, view.allCmdData.size());

        // Model index 1 of this brand resolves to entry 2 of the full list, and getCmdData returns
        // that same string.
        presenter.getIrCmdData(context, brand("格力"), 1, 64257);
        assertEquals(2, view.cmdData.getCmdDataIndex());
        assertEquals(view.allCmdData.get(2), view.cmdData.getCmdData());

        // Error 201 covers a model index past the brand's models, a brand the type lacks and an
        // unknown type. error is reset between cases so each one must set it again.
        presenter.getIrCmdData(context, brand("格力"), 2, 64257);
        assertEquals(201, view.error);
        view.error = 0;
        presenter.getIrCmdData(context, brand("Nobody"), 0, 64258);
        assertEquals(201, view.error);
        view.error = 0;
        presenter.getIrCmdData(context, brand("格力"), 0, 1);
        assertEquals(201, view.error);
    }

    @Test
    public void keysOfEachTypeWithTheirFrames() {
        GetIrKeysFromLocalPresenter presenter = new GetIrKeysFromLocalPresenter(target, null);
        List<IrKey> air = presenter.getKeys(context, "dev1", 64257, 3, "BFF7");
        assertEquals(7, air.size());
        assertEquals("49153", air.get(0).getKeyCode());
        assertEquals("dev1", air.get(6).getIrDeviceId());
        assertEquals(0x07, air.get(6).getCodeValue()[9]);

        // Two leading bytes 1E 0F, then 25 one-byte codes 00 to 18; this type gives one key per
        // code byte, so 25 keys.
        String tv = "1E0F" + "000102030405060708090A0B0C0D0E0F101112131415161718";
        List<IrKey> tvKeys = presenter.getKeys(context, "dev2", 64258, 0x0102, tv);
        assertEquals(25, tvKeys.size());
        assertEquals("8241", tvKeys.get(24).getKeyCode());
        byte[] frame = {0x30, 0x02, 0x01, 0x02, 0x1E, 0x0F, 0x18, (byte) 0xff, 0};
        // The last byte is the low 8 bits of the sum of the eight before it: 48 + 2 + 1 + 2 + 30 +
        // 15 + 24 + 255 = 377, stored as 121 (0x79). Bytes 2 and 3 carry the 0x0102 passed in,
        // high byte first.
        frame[8] = (byte) (0x30 + 0x02 + 0x01 + 0x02 + 0x1E + 0x0F + 0x18 + 0xff);
        assertArrayEquals(frame, tvKeys.get(24).getCodeValue());

        // 50 hex digits are 25 bytes, the two leading ones plus 23 codes, hence 23 keys; the last
        // key's byte 6 is its code 0x16 (22), and byte 1 is 0x03 here against 0x02 for the type
        // above.
        List<IrKey> stb = presenter.getKeys(context, "dev3", 64259, 1, tv.substring(0, 50));
        assertEquals(23, stb.size());
        assertEquals("16429", stb.get(22).getKeyCode());
        assertEquals(0x16, stb.get(22).getCodeValue()[6]);
        assertEquals(0x03, stb.get(22).getCodeValue()[1]);

        // Type 64260 yields no keys even with data, and empty data yields none for a type that had
        // keys.
        assertTrue(presenter.getKeys(context, "dev4", 64260, 0, tv).isEmpty());
        assertTrue(presenter.getKeys(context, "dev2", 64258, 0, "").isEmpty());
    }

    @Test
    public void airFrameLayoutAndChecksum() throws Exception {
        // Model 0x1234 lands in bytes 2 and 3 high byte first, the key 0xC003 leaves 0x03 in byte
        // 9, and byte 14 is the checksum.
        byte[] frame = new AirUtils().search(0x1234, "0A1B", 0xC003);
        byte[] expected = {0x30, 0x01, 0x12, 0x34, 25, 1, 2, 1, 0, 0x03, 1, 0x0B, 0x1B, (byte) 0xff, 0};
        int sum = 0;
        for (int i = 0; i < expected.length - 1; i++) {
            sum += expected[i];
        }
        // The checksum is the low byte of the sum of bytes 0 to 13. Summed as signed Java bytes
        // that is 190 - 1 = 189, the same low 8 bits as the unsigned 445, so it is stored as 0xBD.
        expected[14] = (byte) sum;
        assertArrayEquals(expected, frame);

        // each key clamps its own value: 0xC004 sends left/right swing 0, 0xC007 with sleep 2
        // narrows the temperature to 19
        assertEquals(0, AirUtils.search(1, "00", 0xC004, 0, 25, 1, 9, 1, 1, 0)[7]);
        assertEquals(3, AirUtils.search(1, "00", 0xC004, 0, 25, 1, 9, 1, 1, 0)[6]);
        assertEquals(19, AirUtils.search(1, "00", 0xC007, 0, 25, 1, 2, 1, 2, 0)[4]);
        // Keys 0xC008 and 0x2001 have no frame, so search returns null.
        assertNull(new AirUtils().search(1, "00", 0xC008));
        assertNull(new AirUtils().search(1, "00", 0x2001));
    }
}
