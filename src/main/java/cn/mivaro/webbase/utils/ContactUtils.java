/*
 * Checks contact and phone-state permissions, reads phone contacts, sorts them by index letter
 * with "#" last, groups them into per-letter sections and sends sections plus letters to the web
 * page. When permission is missing, getAllContacts parks its bridge context in the application's
 * map under the contact key. A later call with a null context takes that context from the map and
 * answers through it. loadContactInfo picks its index column by probing "phonebook_label" and
 * falls back to CharacterParser on the first character when no sort key is present.
 */
package cn.mivaro.webbase.utils;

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

import cn.mivaro.modulebase.MyApplication;
import cn.mivaro.webbase.H5Application;
import cn.mivaro.webbase.models.MyConstacts;
import cn.mivaro.wisdom.utils.CharacterParser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContactUtils {

    public static final int REQUESTCODE  =0;
    /**
     * Returns true below Android M, or when both permissions are already granted. Otherwise it
     * asks the current activity for only the missing ones with REQUESTCODE and returns false, so
     * the user's answer arrives later through that activity's permission callback, not here.
     */
    public static boolean getPermission(){
        Activity mct = MyApplication.getAppContext().getCurrentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] permissions = {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
            };

            ArrayList<String> mPermissionList=new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mct,permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.isEmpty()){//未授予的权限为空，表示都授予了
                return true;
            }else{//请求权限方法
                String[] permissionsNew = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                ActivityCompat.requestPermissions(mct,permissionsNew, REQUESTCODE);
                return false;
            }
        }
        return true;
    }
    /**
     * A null bridge context means "answer the request parked earlier". With no parked request the
     * method returns without doing anything.
     */
    public static void getAllContacts(Context context,H5BridgeContext h5BridgeContext){
        boolean permission = getPermission();
        HashMap<String, H5BridgeContext> appjsMap = H5Application.getAppContext().getAppjsMap();
        if (h5BridgeContext==null){
            h5BridgeContext = appjsMap.get(MyJSApiPlugin.NAME_CONTACT);
            if (h5BridgeContext==null){
                return;
            }

        }
        if (permission){
            List<MyConstacts> contacts = loadContactInfo(context);
            // Sorting first is required: the loop below relies on contacts with the same letter
            // being adjacent.
            Collections.sort(contacts, COMPARE_LIKE_PHONE_CONTACTS);
            // Compares each letter only with the last one added, which works because the list is
            // sorted. For example, letters A, A, B, #, # give [A, B, #].
            List<String> letterInfos=new ArrayList<>();
            for (MyConstacts myConstacts : contacts) {
                int size = letterInfos.size();
                if (size>0 && TextUtils.equals(letterInfos.get(size-1),myConstacts.firstLetter)){
                    continue;
                }
                letterInfos.add(myConstacts.firstLetter);
            }
            JSONObject result=new JSONObject();
            result.put("success",true);
            JSONArray objects=new JSONArray();
            // One empty section is created per letter, at the same index as that letter in
            // letterInfos.
            JSONArray sections=new JSONArray();
            for (String s : letterInfos) {
                JSONArray section = new JSONArray();
                sections.add(section);
            }
            // Each contact goes into the section whose index matches its letter. Every contact's
            // letter is in letterInfos, so none is dropped.
            for (MyConstacts c : contacts) {
                String firstLetter = c.firstLetter;
                for (int i = 0; i < sections.size(); i++) {
                    if (TextUtils.equals(firstLetter,letterInfos.get(i))){
                        JSONArray section = (JSONArray) sections.get(i);
                        section.add(c);
                        break;
                    }
                }
            }
            // The message is a two-element array of sections and letters, e.g. [[[A contacts], [B
            // contacts]], ["A", "B"]].
            objects.add(sections);
            objects.add(letterInfos);
            result.put("message",objects);
            h5BridgeContext.sendBridgeResult(result);
        }else{
            // Only the first pending context is kept. A second request made while one is already
            // parked is not stored and gets no reply.
            if (!appjsMap.containsKey(MyJSApiPlugin.NAME_CONTACT)){
                appjsMap.put(MyJSApiPlugin.NAME_CONTACT,h5BridgeContext);
            }
        }
    }
public static void getAllContacts(Context context){

}

    /**
     * Orders contacts by firstLetter, with "#" after every letter and ties broken by name. For
     * example, "#" against "B" returns 1, so "#" sorts later.
     */
    private static Comparator COMPARE_LIKE_PHONE_CONTACTS=new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            // 排序规则 #放最后面
            // 相同字母以文字排序排，不找拼音排

            MyConstacts lhs=(MyConstacts) o1;
            MyConstacts rhs=(MyConstacts)o2;


            // #开头的排在后面
            if (lhs.firstLetter.equals("#")) {
                if (!rhs.firstLetter.equals("#")) {
                    return 1;
                }

                return compareUserName(lhs, rhs);
            } else if (rhs.firstLetter.equals("#")) {
                return -1;
            }

            // 都不是#开头
            int result = lhs.firstLetter.compareTo(rhs.firstLetter);
            if ( result == 0 ) {
                return compareUserName(lhs, rhs);
            }

            return result;
        }
        // Null names sort before non-null ones, and two nulls are equal. loadContactInfo itself
        // never stores an empty name.
        private int compareUserName(MyConstacts lhs, MyConstacts rhs) {

            if (lhs.name == null && rhs.name == null) {
                return 0;
            }
            if (lhs.name == null) {
                return -1;
            }
            if (rhs.name == null) {
                return 1;
            }
            return lhs.name.compareTo(rhs.name);
        }
    };
    //获取通讯录返回 List<MyConstacts>
    public static  List loadContactInfo( Context context ) {
        // Returns a raw list whose elements are MyConstacts.
        List contactInfos = new ArrayList();
        // 联系人电话号码的uri地址
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // 获取操作数据通讯协议的的内容接口类
        ContentResolver reslover = context.getContentResolver();
        String fields[] = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};

        boolean support = false;
        // On KitKat and later, the index column becomes "phonebook_label". It reverts to
        // SORT_KEY_PRIMARY only if the probe query throws. The probe cursor is closed only when it
        // was non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Cursor testCursor = null;
            fields[2] = "phonebook_label";
            try {
                testCursor = reslover.query(uri, new String[] { "phonebook_label" }, null, null, null);
                if (testCursor != null) {
                    support = true;
                }
            }
            catch (Exception e) {
                fields[2] = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
            }
            finally {
                if (support) {
                    testCursor.close();
                }
            }
        }

        // 开始像数据通讯器提交查询，返回一个查询到的游标
        Cursor cursor = reslover.query(uri, fields, null, null,
                fields[2]);
        // The empty list returned here is immutable.
        if (cursor == null) {
            return Collections.EMPTY_LIST;
        }

        try {
            while (cursor.moveToNext()) {
                // 从Cursor获取联系人姓名
                String name = cursor.getString(0);
                // Rows without a number are skipped before any other work.
                if (cursor.getString(1) == null) {
                    continue;
                }
                // Strips spaces and hyphens, then keeps at most the last 11 characters. For
                // example, "+1 555-010-1234" becomes "+15550101234" (12 characters), which is cut
                // to "15550101234".
                String phoneNumber = cursor.getString(1).replaceAll(" ", "")
                        .replaceAll("-", "");
                if (phoneNumber.length() > 11) {
                    phoneNumber = phoneNumber.substring(phoneNumber.length() - 11,
                            phoneNumber.length());
                }
                // Empty names are skipped only after the number has been cleaned.
                if (TextUtils.isEmpty(name)) {
                    continue;
                }

                String sort_key_primary = cursor.getString(2);

                MyConstacts contactInfo = new MyConstacts();
                contactInfo.name = name;

                // 字母索引
                String firstLetterOfName = null;
                // A non-empty sort key is uppercased and used only if it starts with A–Z. A key
                // starting with anything else leaves the letter null, and CharacterParser is not
                // tried.
                if (name.length() > 0) {
                    if (sort_key_primary != null && sort_key_primary.length() > 0) {
                        sort_key_primary = sort_key_primary.toUpperCase();
                        if (sort_key_primary.charAt(0) >= 'A' && sort_key_primary.charAt(0) <= 'Z') {
                            firstLetterOfName = sort_key_primary.substring(0, 1);

                        }
                    } else {
                        // CharacterParser is consulted only when the sort key is null or empty.
                        // Its first character is kept only if it uppercases to A–Z.
                        String selling = CharacterParser.convert(name
                                .substring(0, 1));
                        if (selling != null && selling.length() > 0) {
                            firstLetterOfName = selling.substring(0, 1)
                                    .toUpperCase();

                            if ((firstLetterOfName.charAt(0) < 'A' || firstLetterOfName
                                    .charAt(0) > 'Z')) {
                                firstLetterOfName = null;
                            }
                        }
                    }
                }

                // Every contact without an A–Z letter is indexed under "#", which the comparator
                // places last.
                if (firstLetterOfName == null) {
                    firstLetterOfName = "#";
                }

                contactInfo.firstLetter = firstLetterOfName;
                contactInfo.phone = phoneNumber;
                if (contactInfo.name != null && contactInfo.phone != null) {
                    contactInfos.add(contactInfo);
                }
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return contactInfos;
    }
}
