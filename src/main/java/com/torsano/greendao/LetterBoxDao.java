/*
 * Maps LetterBox to the LETTER_BOX table.
 */
package com.torsano.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class LetterBoxDao extends EntityDao<LetterBox> {
    public static final String TABLENAME = "LETTER_BOX";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 1 to 3 become TEXT columns SERVER_ADDRESS, ENDPOINT and NAME after "_id", in
         * that order.
         */
        public final static Property ServerAddress = new Property(1, String.class, "serverAddress", false, "SERVER_ADDRESS");
        public final static Property Endpoint = new Property(2, String.class, "endpoint", false, "ENDPOINT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    }

    public LetterBoxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession, LetterBox.class);
    }
}
