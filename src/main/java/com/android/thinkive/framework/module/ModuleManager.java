/*
 * A single shared instance holds the module list that configuration parsing hands over; lookups
 * scan that list by name.
 */
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.config.ModuleConfigBean;

import java.util.ArrayList;

/**
 * Holds the modules that configuration.xml declares, for the framework to look up by name.
 */
public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();
    private ArrayList<ModuleConfigBean> moduleConfigInfo = new ArrayList<ModuleConfigBean>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void setModuleConfigInfo(ArrayList<ModuleConfigBean> moduleConfigInfo) {
        // Keeps the given list itself, so later changes to that list show up in lookups.
        this.moduleConfigInfo = moduleConfigInfo;
    }

    public ModuleConfigBean getModuleConfig(String name) {
        for (ModuleConfigBean bean : moduleConfigInfo) {
            // A null name never matches, null entries are skipped, and with duplicate names the
            // first one in the list wins.
            if (bean != null && name != null && name.equals(bean.getModuleName())) {
                return bean;
            }
        }
        return null;
    }
}
