/*
 * Builds the module list once from a JSON array, with one Module per element in array order.
 * Lookups by id then scan that list in order.
 */
package com.appyet.manager;

import com.appyet.data.Module;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
    private final List<Module> modules = new ArrayList<Module>();

    public ModuleManager(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            modules.add(new Module(json.optJSONObject(i)));
        }
    }

    /**
     * Hands out the internal list itself, so changes made by a caller show up in later lookups.
     */
    public List<Module> getModules() {
        return modules;
    }

    /**
     * Returns the first module with a matching id, or null when none matches.
     */
    public Module getModule(long id) {
        for (Module module : modules) {
            if (module.getId() == id) {
                return module;
            }
        }
        return null;
    }
}
