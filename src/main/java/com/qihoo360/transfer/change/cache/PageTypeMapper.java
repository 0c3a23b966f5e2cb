/*
 * Translates between the integer type ids and the tag names that ChangeDataManager uses. The
 * lookup tables are static, so every instance shares them; each construction puts the same entries
 * again, replacing the earlier ones. getTypeId returns -1 for null or for any name other than the
 * two tags, and getTypeName returns an empty string for an unknown id. A third table is filled
 * from three string resources of the given Context.
 */
package com.qihoo360.transfer.change.cache;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class PageTypeMapper {
    private static Map resourceToType = new ArrayMap();
    private static Map typeToName = new ArrayMap();
    private static Map nameToType = new ArrayMap();

    public PageTypeMapper(Context context) {
        initResourceMap(context);
        initTagMaps();
    }

    private void initTagMaps() {
        typeToName.put(1, "tuijian");
        typeToName.put(2, "bibei");
        nameToType.put("bibei", 2);
        nameToType.put("tuijian", 1);
    }

    private void initResourceMap(Context context) {
        resourceToType.put(context.getResources().getString(2131230923), Integer.valueOf(1));
        resourceToType.put(context.getResources().getString(2131230922), Integer.valueOf(2));
        resourceToType.put(context.getResources().getString(2131230921), Integer.valueOf(3));
    }

    public int getTypeId(String string) {
        if (string != null)
            if (nameToType.containsKey(string))
                return ((Integer) nameToType.get(string)).intValue();
        return -1;
    }

    public String getTypeName(int id) {
        if (typeToName.containsKey(Integer.valueOf(id)))
            return (String) typeToName.get(Integer.valueOf(id));
        return "";
    }
}
