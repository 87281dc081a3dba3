package com.belrerel.lrw.master.domain;

import com.belrerel.lrw.chat.domain.User;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

    /**
     * Resolve the json string returned from the login operation
     * @param jsonStr Json string
     * @param accountInput Customer phone number
     * @param pwdInput Login password
     * @return the parsed user, or null if the json cannot be parsed
     */
    public static User getUser(String jsonStr, String accountInput, String pwdInput) {
        // This placeholder is always replaced: by the parsed user on success, by null on failure.
        User user = new User();
        try {

            JSONObject jsonO_data;
            JSONObject jsonObjectAll;
            jsonObjectAll = new JSONObject(jsonStr);
            // Every key read below is required; a missing key or unreadable value throws, turning
            // the whole result into null.
            jsonO_data = jsonObjectAll.getJSONObject("data");

            int isSign = jsonO_data.getInt("isSign");
            String memberName = jsonO_data.getString("memberName");
            String memberVoId = jsonO_data.getString("memberVoId");
            String token = jsonO_data.getString("token");
            String avatar = jsonO_data.getString("avatar");
            String phone = jsonO_data.getString("phone");

            user = new User(isSign,memberName,memberVoId,token,avatar,phone,accountInput,pwdInput);

        } catch (JSONException e) {
            // Callers must check the result for null.
            user = null;
            e.printStackTrace();
        }

        return user;
    }
}
