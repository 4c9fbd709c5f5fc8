/*
 * A plain holder filled through its setters by the configuration parser, one object for each
 * module element; every field stays null until it is set.
 */
package com.android.thinkive.framework.config;

/**
 * One &lt;module&gt; of configuration.xml: its name, the class that implements it and a description.
 */
public class ModuleConfigBean {
    private String moduleName;
    /**
     * The class name is kept as text only; nothing here loads it or checks that it exists.
     */
    private String moduleClassName;
    private String description;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleClassName() {
        return moduleClassName;
    }

    public void setModuleClassName(String moduleClassName) {
        this.moduleClassName = moduleClassName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
