package com.hyphenate.chat;

import android.content.Context;

/**
 * Stand-in for the chat SDK's client (an IM and sign-in service that no registry serves): init keeps the context
 * and options, and the app goes on without a chat connection.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMOptions options;
    private boolean debugMode;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
