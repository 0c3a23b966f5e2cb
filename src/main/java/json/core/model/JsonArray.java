package json.core.model;

import org.json.JSONObject;

import java.util.ArrayList;

import org.json.simple.JSONAware;

/**
 * A JSON array: values are added in order and toJsonString writes them as one JSON array text.
 * Elements that write themselves (JSONAware, such as JSONObject objects) are written as their own text.
 */
public class JsonArray extends ArrayList<Object> implements JSONAware {

    @Override
    public String toJSONString() {
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (Object value : this) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            if (value == null) {
                sb.append("null");
            } else if (value instanceof JSONAware) {
                sb.append(((JSONAware) value).toJSONString());
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value.toString());
            } else {
                sb.append(JSONObject.quote(value.toString()));
            }
        }
        return sb.append(']').toString();
    }

    public String toJsonString() {
        return toJSONString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
