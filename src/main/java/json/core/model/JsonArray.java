package json.core.model;

import org.json.JSONObject;

import java.util.ArrayList;

import b.a.a.b_2;

/**
 * A JSON array: values are added in order and toJsonString writes them as one JSON array text.
 * Elements that write themselves (b_2, such as b.a.a.d objects) are written as their own text.
 */
public class JsonArray extends ArrayList<Object> implements b_2 {

    @Override
    public String a() {
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (Object value : this) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            if (value == null) {
                sb.append("null");
            } else if (value instanceof b_2) {
                sb.append(((b_2) value).a());
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value.toString());
            } else {
                sb.append(JSONObject.quote(value.toString()));
            }
        }
        return sb.append(']').toString();
    }

    public String toJsonString() {
        return a();
    }

    @Override
    public String toString() {
        return a();
    }
}
