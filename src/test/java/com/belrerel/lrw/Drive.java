package com.belrerel.lrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrerel.lrw.backend.Backend;
import com.belrerel.lrw.master.ChatApplication;
import com.belrerel.lrw.master.activity.LoginActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a person would, against the backend replacement. */
public final class Drive {
    private Drive() {
    }

    /** The backend replacement, started once per JVM. */
    public static Backend backend() {
        try {
            return Backend.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies come on xUtils' threads, callbacks on the looper). */
    public static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("waited in vain for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second: replies that nothing on the screen waits for. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        until("replies", () -> System.currentTimeMillis() > end);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks a view, after forgetting the last toast. */
    public static void tap(View root, int id) {
        ShadowToast.reset();
        root.findViewById(id).performClick();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** Waits for the toast with this text. */
    public static void toast(String text) {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that `from` started, asserted to be of this class, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A member that the backend knows, logged in through the login screen. */
    public static String login(String phone, String password) {
        Backend backend = backend();
        if (backend.accounts.byPhone(phone) == null) {
            backend.accounts.register(phone, password);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, phone);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.btn_login).performClick();
        until("login", () -> ChatApplication.getInstance().getLoginUser() != null);
        return ChatApplication.getInstance().getLoginUser().getMemberVoId();
    }
}
