package com.evveza.adreader;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app under Robolectric (see StartApp) from a main(). */
public class RunApp {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.out.println(f.toString() + "\n" + f.getTrace()));
        System.out.println("run: " + r.getRunCount() + ", failed: " + r.getFailureCount());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
