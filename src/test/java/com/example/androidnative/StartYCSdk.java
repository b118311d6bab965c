/*
 * Runs YCSdk from a script on standard input, for reading its answers by hand. The activity is
 * built through Robolectric, given a fixed device id, then set up. Each tab-separated line is
 * dispatched by call(), which finds a public method by name and argument count, converts the words
 * and invokes it. The main looper is then drained, and printUnity prints only the Unity messages
 * logged since its last call, using the count it returned. After input ends the activity is torn
 * down, and the messages sent during teardown are printed last.
 */
package com.example.androidnative;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part. Each line of standard input is a public YCSdk method name and
 * its arguments, tab-separated; it calls the method and prints what it returned and each message
 * sent to Unity. At the end of input the activity is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartYCSdk {

    @Test
    public void start() throws Exception {
        ActivityController<YCSdk> controller = Robolectric.buildActivity(YCSdk.class);
        // Written before setup(), so the id is there from the activity's first lifecycle call;
        // GameLogin signs in with it as the account id (see YCSdkTest).
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        YCSdk sdk = controller.setup().get();
        // Starting at 0 also prints whatever setup sent to Unity; the returned size is where the
        // next print starts.
        int shown = printUnity(0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // A line with no tab gives one word, so only zero-argument methods match it; an empty
            // line gives the single word "", which matches no method and is reported as failed.
            String[] words = line.split("\t");
            try {
                Object result = call(sdk, words);
                // Runs work the call posted to the main thread, so the Unity messages it causes
                // are printed under this result.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println(words[0] + " returned " + result);
            } catch (Exception e) {
                // invoke wraps the method's own exception in InvocationTargetException, so the
                // cause is printed; a NumberFormatException from converting a word has no cause
                // and is printed itself.
                System.out.println(words[0] + " failed: " + (e.getCause() != null ? e.getCause() : e));
            }
            shown = printUnity(shown);
        }
        // Teardown also messages Unity (YCSdkTest sees GameManager.OnAppQuit 1 after destroy), so
        // one more print follows.
        controller.pause().stop().destroy();
        printUnity(shown);
    }

    /** Converts the arguments as Unity's AndroidJavaObject.Call passes them. */
    private static Object call(YCSdk sdk, String[] words) throws Exception {
        for (Method method : YCSdk.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // getMethods includes inherited public methods, and the first one with a matching name
            // and count wins; among overloads with the same count the choice depends on getMethods
            // order, which is unspecified.
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    String word = words[i + 1];
                    // Only int, long and boolean are converted, and every other type gets the raw
                    // word, so a parameter of any other type fails in invoke. Boolean.valueOf
                    // gives false for any word but "true" (any case). For example, "SetSdkUID\tu1"
                    // passes the string "u1".
                    args[i] = types[i] == int.class ? Integer.valueOf(word)
                            : types[i] == long.class ? Long.valueOf(word)
                            : types[i] == boolean.class ? Boolean.valueOf(word) : word;
                }
                return method.invoke(sdk, args);
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    private static int printUnity(int shown) {
        // This list holds every Unity message since the run began, so shown is an index into it
        // and the messages past it are the new ones.
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        for (int i = shown; i < messages.size(); i++) {
            System.out.println("  to Unity: " + messages.get(i).msg);
        }
        return messages.size();
    }
}
