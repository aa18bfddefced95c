/*
 * Read-only command bean: it has getters only, so callers can read the category, action and params
 * but cannot change them.
 */
package android.imobie.com.communicate;

import java.util.Map;

/**
 * One command of the desktop program, as its JSON arrives: a CommunicateCategory name, an
 * EnumOperate name and the command's parameters.
 */
public class Communicate {
    private String category;
    private String action;
    private Map<String, String> params;

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
