/*
 * Starts the app under Robolectric with Retrofit's callbacks delivered on the main thread, by
 * loading Retrofit's Platform class while the VM name reads Dalvik. Before the app ends, it
 * settles whatever StandIn still has under way.
 */
package com.daltetor.audio;

/**
 * The app as its host here starts it (Robolectric takes Test + the manifest's application class when
 * there is one): as on a phone, Retrofit hands its callbacks to the main thread. Retrofit picks its
 * Android platform (main-thread callbacks) only when the VM names itself Dalvik, which the host's JVM
 * does not, so the VM is named so while Retrofit sets its platform up, and for nothing else. The host
 * ends the app after each test; what the app still has under way ends first, so that none of it runs
 * in a later test.
 */
public class TestApp extends App {
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Class.forName with initialize set to true runs Platform's static setup now, while
            // the property reads Dalvik. A lazy first use later would see the host's name.
            Class.forName("retrofit2.Platform", true, TestApp.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored in finally so that a failed load does not leave the Dalvik name for other
            // code to see.
            System.setProperty("java.vm.name", vm);
        }
    }

    @Override
    public void onTerminate() {
        server.StandIn.settle();
        super.onTerminate();
    }
}
