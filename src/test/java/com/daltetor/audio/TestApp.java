package com.daltetor.audio;

/**
 * The app as its host here starts it (Robolectric takes Test + the manifest's application class when
 * there is one): as on a phone, Retrofit hands its callbacks to the main thread. Retrofit picks its
 * Android platform (main-thread callbacks) only when the VM names itself Dalvik, which the host's JVM
 * does not, so the VM is named so while Retrofit sets its platform up, and for nothing else.
 */
public class TestApp extends App {
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestApp.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
