// Stand-in for RxPermissions (not served by any registry): asks Android for the permissions
// through a headless fragment of the activity and emits what Android answers; granted ones
// emit at once. RxJava 3 is the real package.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> request(permissions, results -> {
            for (Permission permission : results) {
                emitter.onNext(permission);
            }
            emitter.onComplete();
        }));
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> request(permissions, results -> combine(results, emitter)));
    }

    private static void combine(List<Permission> results, ObservableEmitter<Permission> emitter) {
        StringBuilder names = new StringBuilder();
        boolean granted = true;
        boolean rationale = false;
        for (Permission permission : results) {
            names.append(names.length() == 0 ? "" : ", ").append(permission.name);
            granted &= permission.granted;
            rationale |= permission.shouldShowRequestPermissionRationale;
        }
        emitter.onNext(new Permission(names.toString(), granted, rationale));
        emitter.onComplete();
    }

    private void request(String[] permissions, Answer answer) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permission list gets an empty answer in this stub, so requestEach only
        // completes and requestEachCombined emits one granted Permission with an empty name.
        // RxPermissions itself throws IllegalArgumentException when no permission is given.
        if (missing.isEmpty()) {
            answer.onAnswer(answers(permissions));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.onResult = () -> {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            answer.onAnswer(answers(permissions));
        };
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitNow();
        fragment.launcher.launch(missing.toArray(new String[0]));
    }

    private List<Permission> answers(String[] permissions) {
        List<Permission> results = new ArrayList<>();
        for (String name : permissions) {
            boolean ok = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            results.add(new Permission(name, ok, !ok && activity.shouldShowRequestPermissionRationale(name)));
        }
        return results;
    }

    private interface Answer {
        void onAnswer(List<Permission> results);
    }

    public static class RequestFragment extends Fragment {
        Runnable onResult;
        final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> onResult.run());
    }
}
