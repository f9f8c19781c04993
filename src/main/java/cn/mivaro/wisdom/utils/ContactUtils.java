/*
 * Reads the phone's contacts and returns them to an H5 bridge call grouped under index letters.
 * getAllContacts first runs the runtime permission check. If permission is missing, it stores the
 * bridge context in the application's map under "contact" and returns. A later call without a
 * bridge context picks up that stored context and carries on. Once permission is granted,
 * loadContactInfo reads the rows. The list is then sorted by the comparator, and the sorted order
 * drives both the letter list and the sections sent back.
 */
package cn.mivaro.wisdom.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.mivaro.wisdom.app.ApplicationUtil;
import cn.mivaro.wisdom.app.WisdomApplication;
import cn.mivaro.wisdom.model.MyConstacts;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContactUtils {
    /**
     * Passed to requestPermissions, so the permission result reaches the current activity under
     * this code.
     */
    public static final int REQUESTCODE = 0;
    /**
     * Returns true below API 23 or when both permissions are already granted. Otherwise it
     * requests only the missing ones and returns false at once, because the user's answer arrives
     * later through the activity.
     */
    public static boolean getPermission(){
        Activity activity = ApplicationUtil.getCurrentActivity();
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        boolean is6 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (is6) {
            boolean isNeed = false;
            List<String> needRequestList = new ArrayList<String>();
            for (int i = 0; i < permissions.length; ++i) {
                int permissionRead = ContextCompat.checkSelfPermission(activity, permissions[i]);
                if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                    isNeed = true;
                    needRequestList.add(permissions[i]);
                }
            }
            if (isNeed) {
                // For example, if contacts are granted but phone state is not, the request holds
                // only READ_PHONE_STATE.
                String[] requests = new String[needRequestList.size()];
                requests = needRequestList.toArray(requests);
                ActivityCompat.requestPermissions(activity, requests, REQUESTCODE);
                return false;
            } else {
                return true;
            }
        }else{
            return true;
        }
    }

    /**
     * With no bridge context, the call only does work if a context was stored under "contact" by
     * an earlier denied call.
     */
    public static void getAllContacts(Context context) {
        getAllContacts(context, null);
    }

    public static void getAllContacts(Context context, final H5BridgeContext bridgeContext) {
        // The check runs before the bridge context is resolved, so a permission request can be
        // made even when this call then returns early below.
        boolean granted = getPermission();
        HashMap<String,H5BridgeContext> appjsMap = WisdomApplication.wisdomApplication.getAppjsMap();

        H5BridgeContext h5BridgeContext = null;
        if (bridgeContext!= null){
            h5BridgeContext = bridgeContext;
        }else{
            h5BridgeContext = appjsMap.get("contact");
            if (h5BridgeContext == null){
                return;
            }
        }

        if (!granted){//检查权限,没有授权请求授权,记录传递进来的的h5container对象
            // The first waiting context is kept, and a later one does not replace it while an
            // entry exists.
            if (!appjsMap.containsKey("contact")){
                appjsMap.put("contact",h5BridgeContext);
            }
            return;
        }
        List<MyConstacts> contactsList = loadContactInfo(context);
        // The sort puts the letters A to Z first and "#" last, with ties broken by name. This
        // keeps contacts with the same letter next to each other, which the dedupe loop below
        // depends on.
        Collections.sort(contactsList, COMPARE_LIKE_PHONE_CONTACTS);
        List<String> listFirstLetter = new ArrayList<String>();
        for (MyConstacts module : contactsList) {
            // Each letter is compared only with the last one added, which works because the list
            // is sorted. For example, letters A, A, B, # give [A, B, #].
            if (listFirstLetter.isEmpty() || !TextUtils.equals(listFirstLetter.get(listFirstLetter.size() - 1), module.firstLetter)) {
                listFirstLetter.add(module.firstLetter);
            }
        }
        JSONObject object = new JSONObject();
        object.put("success", true);
        JSONArray array = new JSONArray();
        JSONArray sections = new JSONArray();
        // One empty array is made per letter, so sections[i] lines up with listFirstLetter[i].
        for (String s : listFirstLetter){
            JSONArray data = new JSONArray();
            sections.add(data);
        }
        // Each contact is placed by a linear search for its letter's index. Every letter occurs in
        // the list, so each contact lands in exactly one section.
        for (MyConstacts module : contactsList){
            String firstLetter = module.firstLetter;
            for (int i = 0;i<sections.size();i++){
                if (TextUtils.equals(firstLetter,listFirstLetter.get(i))){
                    JSONArray jsonArray = (JSONArray) sections.get(i);
                    jsonArray.add(module);
                    break;
                }
            }
        }
        // The message is a two-element array, [sections, letters], in which section i holds the
        // contact objects for letter i.
        array.add(sections);
        array.add(listFirstLetter);
        object.put("message", array);
        h5BridgeContext.sendBridgeResult(object);

    }

    /**
     * 加载联系人姓名和电话
     */
    public static List<MyConstacts> loadContactInfo(Context context) {
        // Queries the phone-number rows, so a contact with two numbers gives two entries. Columns
        // are read by position: 0 is the name, 1 the number, 2 the index key.
        ContentResolver resolver = context.getContentResolver();
        // 获取手机联系人
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        String sortKey = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        String sortKeyName = "sort_key";
        String[] reqFields = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, sortKey};
        // From KitKat on, the phonebook_label column is preferred. The throwaway query below only
        // probes whether the provider accepts it, and its cursor is closed at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sortKey = "phonebook_label";
            sortKeyName = "phonebook_label";
            reqFields[2] = sortKey;

            try {
                Cursor cursor = resolver.query(phoneUri,
                        new String[]{sortKey},
                        null, null, null);
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // If the probe throws, the code falls back to the sort key column in both the
                // projection and the ordering.
                sortKey = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
                sortKeyName = "sort_key";
                reqFields[2] = sortKey;
            }
        }
        // Ordering uses the chosen key column's name, but the result is re-sorted by the
        // comparator anyway.
        Cursor phoneCursor = resolver.query(phoneUri, reqFields, null, null, sortKeyName);

        if (phoneCursor == null) {
            return Collections.emptyList();
        }
        List<MyConstacts> mlist = new ArrayList<MyConstacts>();
        try {
            while (phoneCursor.moveToNext()) {
                String displayName = phoneCursor.getString(0);
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(1);
                // Rows without a number are skipped, as info.phone != null below asks.
                if (phoneNumber == null)
                    continue;
                // Spaces and dashes are stripped, and only the last 11 characters are kept. For
                // example, "+86 138-0013-8000" becomes "+8613800138000" (14 characters), then
                // "13800138000".
                phoneNumber = phoneNumber.replaceAll(" ", "");
                phoneNumber = phoneNumber.replaceAll("-", "");
                if (phoneNumber.length() > 11) {
                    phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
                }
                // Blank names are skipped only after the number is cleaned, so every kept row has
                // both a name and a number.
                if (TextUtils.isEmpty(displayName))
                    continue;

                String firstLetter = null;
                String sort_key = phoneCursor.getString(2);

                if (displayName.length() > 0) {
                    // Only the key's first character is used, uppercased; for example, label "z"
                    // gives "Z". A key that is present but not A to Z leaves the letter null, and
                    // CharacterParser is not tried.
                    if (null != sort_key && sort_key.length() > 0) {
                        sort_key = sort_key.toUpperCase();
                        if (sort_key.charAt(0) >= 'A' && sort_key.charAt(0) <= 'Z') {
                            firstLetter = sort_key.substring(0, 1);
                        }
                    } else {
                        // CharacterParser runs only when the key is null or empty, and its result
                        // counts only if it starts with A to Z.
                        String converterResult = CharacterParser.convert(displayName.substring(0, 1));
                        if (converterResult != null && converterResult.length() > 0) {
                            converterResult = converterResult.substring(0, 1).toUpperCase();
                            if (converterResult.charAt(0) >= 'A' && converterResult.charAt(0) <= 'Z') {
                                firstLetter = converterResult;
                            }
                        }
                    }
                }

                // Anything without a usable letter is indexed under "#", which the comparator
                // sorts last.
                if (firstLetter == null) {
                    firstLetter = "#";
                }

                MyConstacts info = new MyConstacts();
                info.name = displayName;
                info.firstLetter = firstLetter;
                info.phone = phoneNumber;
                if (info.name != null && info.phone != null) {
                    mlist.add(info);
                }
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            phoneCursor.close();
        }
        return mlist;
    }

    /**
     * A raw comparator that casts both sides to MyConstacts. It needs a non-null firstLetter,
     * which loadContactInfo always sets. Letters compare with String.compareTo, so order follows
     * character codes, not locale.
     */
    private static Comparator COMPARE_LIKE_PHONE_CONTACTS = new Comparator() {
        public int compare(Object o1, Object o2) {
            MyConstacts m1 = (MyConstacts) o1;
            MyConstacts m2 = (MyConstacts) o2;
            if (m1.firstLetter.equals("#")) {
                return m2.firstLetter.equals("#") ? compareUserName(m1, m2) : 1;
            } else if (m2.firstLetter.equals("#")) {
                return -1;
            } else {
                int num = m1.firstLetter.compareTo(m2.firstLetter);
                return num == 0 ? compareUserName(m1, m2) : num;
            }
        }

        // Null names sort before all others, and two nulls are equal. Otherwise names compare by
        // character code.
        private int compareUserName(MyConstacts u1, MyConstacts u2) {
            if (u1.name == null && u2.name == null) {
                return 0;
            } else if (u1.name == null) {
                return -1;
            } else if (u2.name == null) {
                return 1;
            } else {
                return u1.name.compareTo(u2.name);
            }
        }
    };
}
