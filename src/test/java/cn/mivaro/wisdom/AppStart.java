/*
 * Boots the app under Robolectric, answers the privacy dialog and replays a file of page calls and
 * device events, printing every outcome as an "[app]" line. After start-up and after each step,
 * report compares the screen and logs with what it has already printed, so each dialog, title-bar
 * change, started activity, push log line and toast shows up once. The seen list, the two counters
 * and the last bar text carry that memory between reports.
 */
package cn.mivaro.wisdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.mivaro.wisdom.app.ApplicationUtil;

/**
 * The start (no test): hosts the app under Robolectric as Android does and prints what a person
 * sees. -Dprivacy=disagree answers the privacy dialog with no; -Dcalls=FILE plays the page and
 * the person, a JSON object a line: {"action":…,"param":…} is a bridge call of the page;
 * {"grant":true|false} answers the last permission request; {"contacts":[[name, number]…]} sets
 * the device's contacts; {"load":url} has the renderer load a page; {"back":true} presses back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Dialogs and dialog fragments already printed, so one that stays up for several steps is
     * printed once.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * Toast count at the last report; only a rise prints, and only the latest text, so two toasts
     * in one step show as one line.
     */
    private int toasts;
    private int logs;
    private String titleBar;

    @Test
    public void start() throws Exception {
        say("application", RuntimeEnvironment.getApplication().getClass().getName());
        Host host = Host.start();
        say("activity", host.activity().getClass().getName());
        report();
        // Anything other than disagree, including an unset property, counts as agreeing.
        boolean agree = !"disagree".equals(System.getProperty("privacy"));
        say("person", agree ? "agrees" : "disagrees");
        host.answerPrivacy(agree);
        // Disagreeing finishes the activity, so there is no page to report and the run stops.
        if (host.activity().isFinishing()) {
            say("activity", "finished");
            return;
        }
        say("page url", shadowOf(host.page()).getLastLoadedUrl());
        say("user agent", host.page().getSettings().getUserAgentString());
        host.load(shadowOf(host.page()).getLastLoadedUrl());
        report();
        String calls = System.getProperty("calls");
        // Without the calls property the loop has nothing to do, so only start-up is printed.
        for (String line : calls == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(calls))) {
            if (line.trim().isEmpty()) continue;
            JSONObject step = JSON.parseObject(line);
            say("step", line);
            // Only the first matching key of action, grant, contacts, load and back is acted on; a
            // line with none of them only leads to a report.
            if (step.containsKey("action")) {
                Thread.sleep(200); // lets the push worker threads of the previous step log
                JSONObject reply = host.call(step.getString("action"), step.get("param"));
                // A null reply means the call answers later, as a permission request does while
                // the person decides.
                say("reply", reply == null ? "(none yet)" : reply.toJSONString());
            } else if (step.containsKey("grant")) {
                // Answers on whichever activity is current, which may be one an earlier step
                // started rather than the host's.
                Host.answerPermissions(ApplicationUtil.getCurrentActivity(), step.getBooleanValue("grant"));
                say("page got", shadowOf(host.page()).getLastEvaluatedJavascript());
            } else if (step.containsKey("contacts")) {
                JSONArray rows = step.getJSONArray("contacts");
                String[][] contacts = new String[rows.size()][];
                // Each row becomes a String array, so [["A","100"],["B","200"]] gives two
                // two-element rows in file order.
                for (int i = 0; i < contacts.length; i++) contacts[i] = rows.getJSONArray(i).toArray(new String[0]);
                Contacts.install(contacts);
            } else if (step.containsKey("load")) {
                host.load(step.getString("load"));
            } else if (step.containsKey("back")) {
                host.activity().onBackPressed();
                Host.idle(100);
            }
            report();
        }
    }

    private static void say(String what, Object text) {
        System.out.println("[app] " + what + ": " + text);
    }

    /** Prints what came up since the last report: dialogs, the title bar, activities, toasts. */
    private void report() {
        // Only the newest platform dialog is checked, so one that was opened and replaced within a
        // step, or that is already closed, is never printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !seen.contains(dialog)) {
            seen.add(dialog);
            say("dialog", texts(dialog.getWindow().getDecorView()));
        }
        // DialogX message dialogs live in the library's own running list; other BaseDialog kinds
        // are skipped.
        for (BaseDialog base : BaseDialog.getRunningDialogList()) {
            if (base instanceof MessageDialog && !seen.contains(base)) {
                seen.add(base);
                MessageDialog m = (MessageDialog) base;
                say("dialog", m.getTitle() + " | " + m.getMessage() + " | [" + m.getOkButton() + "] [" + m.getCancelButton() + "]");
            }
        }
        Activity current = ApplicationUtil.getCurrentActivity();
        if (current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null && !seen.contains(f)) {
                    seen.add(f);
                    say("dialog", texts(f.getView()));
                }
            }
        }
        View title = current.findViewById(R.id.wt_title);
        // For example, a visible bar titled Home yields shown "Home", and an invisible or gone bar
        // yields hidden; an activity without wt_title reports no bar state.
        String bar = title == null ? null : title.getVisibility() == View.VISIBLE
                ? "shown \"" + ((TextView) title.findViewById(R.id.tv_title)).getText() + "\"" : "hidden";
        if (bar != null && !bar.equals(titleBar)) {
            say("title bar", titleBar = bar);
        }
        Intent started;
        // Drains every activity start since the last report; a system permission request is
        // printed as the current activity's requested permissions instead of as a URI.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            say("started", started.getAction() != null && started.getAction().endsWith("REQUEST_PERMISSIONS")
                    ? "permission request " + Arrays.toString(shadowOf(current).getLastRequestedPermission().requestedPermissions)
                    : started.toUri(0));
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        // Continues from the saved index so each entry is examined once, and only MPPush and
        // PushMy tags are printed.
        for (; logs < items.size(); logs++) {
            if (items.get(logs).tag.startsWith("MPPush") || items.get(logs).tag.startsWith("PushMy")) {
                say("log", items.get(logs).tag + ": " + items.get(logs).msg);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Concatenates, depth first, each visible TextView's text in brackets, such as "[Title] [OK]
     * [Cancel] "; visibility is checked only on text views, so texts inside a hidden group still
     * appear.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? "[" + ((TextView) view).getText() + "] " : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }
}
