package com.model.s.launcher.hideapps;

/** One hidden app: the component it is listed under. */
public class App {
    private final String packageName;
    private final String className;

    public App(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
