/*
 * Shows a privacy-protection screen with a two-entry list and records whether the user agrees or
 * disagrees. onCreate reads an optional lead text from the arguments. onCreateView picks a
 * portrait or landscape layout from the SDK config, and onViewCreated wires the buttons and fills
 * the RecyclerView through setupList and buildItems. A button click stores the choice under the
 * is_agree_privacy_protection preference key, finishes the host activity and posts a
 * PrivacyAgreeEvent on the default EventBus.
 */
package com.bytedance.ttgame.module.privacy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import sdk.base.SpHelper;
import sdk.main.PrivacyAgreeEvent;
import sdk.main.PrivacyListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PrivacyProtectionFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PrivacyListAdapter adapter;
    /**
     * Lead text from the contentText argument; it stays null when no arguments were passed, and
     * buildItems then falls back to a string resource.
     */
    private String contentText;

    private ImageView closeImage;
    private Button disagreeButton, agreeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            contentText = getArguments().getString("contentText");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Only the exact value sensorPortrait selects the portrait layout; any other orientation
        // value, including null, gets the landscape layout, so both layouts must define every id
        // looked up in onViewCreated.
        if ("sensorPortrait".equals(
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation)) {
            view = inflater.inflate(R.layout.fragment_privacy_protection, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_privacy_protection_land, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeImage = view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);

        disagreeButton = view.findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(this);

        agreeButton = view.findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);

        // Runs after all views are bound, because setupList needs recyclerView to be set.
        setupList();
    }

    private void setupList() {
        adapter = new PrivacyListAdapter(getActivity(), buildItems());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }


    /**
     * 构建列表（自由组装第一项和第四项的内容，第一项必定为首次隐私政策弹窗的内容，第四项是总则）
     */
    private List<String> buildItems() {
        // The list always ends up with exactly two entries in this order: the argument text if it
        // is non-empty (otherwise the default first-item resource), then the general-terms
        // resource.
        List<String> items = new ArrayList<String>();
        // 第一项，默认为首次隐私政策
        if ( TextUtils.isEmpty(contentText) ) {
            items.add(getActivity().getResources().getString(R.string.gsdk_privacy_protection_item_first));
        } else {
            items.add(contentText);
        }

        // 第四项（尾项），总则
        items.add(getActivity().getResources().getString(R.string.gsdk_privacy_protection_item_forth));
        return items;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_agree) {
            // The choice is saved before the activity closes and before the event is posted.
            SpHelper.saveBoolean("is_agree_privacy_protection", true, getActivity());
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
                try {
                    // Zero enter and exit animations close the screen without a transition; any
                    // exception here is only logged under the gsdk tag, so the event below is
                    // still posted.
                    getActivity().overridePendingTransition(0,0);
                }catch (Exception e) {
                    Timber.tag("gsdk").e(e);
                }
            }

            // Posted even when the activity was null or already finishing, so listeners always
            // learn the choice.
            EventBus.getDefault().post(new PrivacyAgreeEvent(true));

        } else if (view.getId() == R.id.btn_disagree) {
            SpHelper.saveBoolean("is_agree_privacy_protection", false, getActivity());
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Unlike the agree path, no transition override is applied here, so the default
                // close animation plays.
                getActivity().finish();
            }

            EventBus.getDefault().post(new PrivacyAgreeEvent(false));
        }
    }
}
