/*
 * Shows three radio buttons for where the auto-changed wallpaper is applied and keeps the choice
 * in SharePref2. On creation the stored option selects the checked button. Each change writes back
 * the index of the chosen button in APPLY_ON_OPTIONS, so the array order and the stored numbers
 * must stay in step.
 */
package com.dravatia.girlywallpaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.helper.SharePref2;

/**
 * Auto-change settings: where ScreenDetectionService puts the next wallpaper.
 */
public class SettingsFragment extends Fragment {

    // Indexed by SharePref2's apply-on option: 0 home and lock screen, 1 lock screen, 2 home screen.
    private static final int[] APPLY_ON_OPTIONS = {R.id.rbHomeAndLock, R.id.rbLock, R.id.rbHome};

    RadioGroup rgApplyOn;
    SharePref2 sharePref;

    public SettingsFragment() {
        // Required empty public constructor
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        sharePref = new SharePref2(getContext());
        rgApplyOn = view.findViewById(R.id.rgApplyOn);
        // The stored option is used directly as an array index, so a value outside 0 to 2 throws
        // here. check runs before the listener is attached, so this first selection is not written
        // back.
        rgApplyOn.check(APPLY_ON_OPTIONS[sharePref.getAutoChangeWallpaperApplyOnOption()]);
        rgApplyOn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns a button id back into its option. For example, rbLock sits at index 1, so
                // 1 is saved.
                for (int option = 0; option < APPLY_ON_OPTIONS.length; option++) {
                    if (APPLY_ON_OPTIONS[option] == checkedId) {
                        sharePref.setAutoChangeWallpaperApplyOnOption(option);
                    }
                }
            }
        });
        return view;
    }
}
