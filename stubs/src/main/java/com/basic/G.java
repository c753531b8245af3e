// Stand-in for the XM camera SDK's struct helper: SDK structs are classes whose fields are named
// st_<index>_<name>; in bytes they are laid out by index, an int as 4 little-endian bytes and a
// byte[] as its fixed length. Strings in byte[] are UTF-8 ended by a zero byte.
package com.basic;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class G {
    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getFields()) {
            if (f.getName().matches("st_\\d+_.*")) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparingInt(f -> Integer.parseInt(f.getName().split("_")[1])));
        return list;
    }

    private static int size(Field f, Object obj) throws IllegalAccessException {
        return f.getType() == int.class ? 4 : ((byte[]) f.get(obj)).length;
    }

    public static int Sizeof(Object obj) {
        try {
            int size = 0;
            for (Field f : fields(obj.getClass())) {
                size += size(f, obj);
            }
            return size;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills obj, or each element of an array of structs in turn, from data, as far as it goes. */
    public static int BytesToObj(Object obj, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        Object[] all = obj instanceof Object[] ? (Object[]) obj : new Object[] {obj};
        try {
            for (Object one : all) {
                for (Field f : fields(one.getClass())) {
                    if (in.remaining() < size(f, one)) {
                        return -1;
                    }
                    if (f.getType() == int.class) {
                        f.setInt(one, in.getInt());
                    } else {
                        in.get((byte[]) f.get(one));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public static byte[] ObjToBytes(Object obj) {
        ByteBuffer out = ByteBuffer.allocate(Sizeof(obj)).order(ByteOrder.LITTLE_ENDIAN);
        try {
            for (Field f : fields(obj.getClass())) {
                if (f.getType() == int.class) {
                    out.putInt(f.getInt(obj));
                } else {
                    out.put((byte[]) f.get(obj));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out.array();
    }

    public static String ToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }

    /** Copies value into the fixed field, cut to its length, the rest zeroed. */
    public static void SetValue(byte[] field, byte[] value) {
        Arrays.fill(field, (byte) 0);
        System.arraycopy(value, 0, field, 0, Math.min(value.length, field.length));
    }

    public static void SetValue(byte[] field, String value) {
        SetValue(field, value.getBytes(StandardCharsets.UTF_8));
    }
}
