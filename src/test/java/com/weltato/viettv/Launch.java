package com.weltato.viettv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, left out of the default test run: {@code mvn test -Dtest=Launch}. It starts
 * the app under Robolectric as Android's launcher does, with the manifest's MAIN/LAUNCHER
 * activity. LoadingActivity's package check does not accept this build's package name and ends
 * the process, so the run stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This resolves the manifest's MAIN/LAUNCHER activity as the launcher would. Android
        // returns null here when the manifest declares none.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launching " + launch.getComponent().getClassName());
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs the activity through create, start and resume. The package check ends the
        // process inside it, so the next line prints only if that check passes.
        Robolectric.buildActivity(activity, launch).setup();
        System.out.println("The launcher activity is running");
    }
}
