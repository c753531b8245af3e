/*
 * Maps FunctionConfig to the FUNCTION_CONFIG table through EntityDao's reflection.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class FunctionConfigDao extends EntityDao<FunctionConfig> {
    public static final String TABLENAME = "FUNCTION_CONFIG";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * An Integer field gives an INTEGER column, which is read with getInt and bound through
         * longValue.
         */
        public final static Property Code = new Property(1, Integer.class, "code", false, "CODE");
    }

    public FunctionConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, FunctionConfig.class);
    }
}
