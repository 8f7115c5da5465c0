/*
 * Displays one or two protocol documents in an embedded AgentWeb view, using a radio group as
 * tabs. The ProtocolInfo list arrives as a serializable argument in onCreate. onCreateView builds
 * the AgentWeb instance ready but with no page loaded, and onViewCreated then calls
 * showProtocolInfo to set the tab titles and load the first document. Switching tabs in
 * onCheckedChanged loads the chosen entry's url into the same AgentWeb and keeps the latest handle
 * in agentWeb, which onDestroyView tears down; the close and back icons both navigate up.
 */
package com.bytedance.ttgame.module.privacy.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.just.agentweb.AgentWeb;

import sdk.main.ProtocolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私政策
 */
public class PrivacyProtocolFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final int PROTOCOL_ID = 1;
    // AgentWeb 加载 protocolInfos 中的协议 url
    private AgentWeb agentWeb;

    /**
     * Prepared AgentWeb from initViews; each go(url) call loads a page and returns the handle that
     * is stored in agentWeb.
     */
    private AgentWeb.PreAgentWeb agentWebBuilder;
    private RadioGroup rg;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private ImageView closeImage;
    private ImageView backImage;

    /**
     * Starts empty but is replaced by the argument value in onCreate, which can be null when the
     * key is absent; showProtocolInfo and onCheckedChanged both check for null before reading it.
     */
    private List<ProtocolInfo> protocolInfos = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            // The argument must be a serializable List of ProtocolInfo; only its first two entries
            // are ever read.
            protocolInfos = (List<ProtocolInfo>) getArguments().getSerializable("protocol_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_privacy_protocol, container,false);
        initViews(baseView);
        return baseView;
    }

    /**
     * 初始化 AgentWeb
     */
    private void initViews(View baseView) {
        FrameLayout frameLayout = baseView.findViewById(R.id.webview_parent);
        // Web settings and the web view client from newSslWebViewClient come from the main
        // internal service; ready() stops before loading any url, so loading is left to
        // showProtocolInfo or onCheckedChanged.
        agentWebBuilder = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setAgentWebWebSettings(ModuleManager.INSTANCE.getService(IMainInternalService.class).generateWebSettings())
                .setWebViewClient(ModuleManager.INSTANCE.getService(IMainInternalService.class).newSslWebViewClient())
                .closeWebViewClientHelper()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready();

        closeImage = baseView.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);

        backImage = baseView.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        // The back icon is always shown, while the close icon is made visible only when a single
        // document is displayed.
        backImage.setVisibility(View.VISIBLE);

        rg = baseView.findViewById(R.id.rg);
        rbOne = baseView.findViewById(R.id.rb_one);
        applyBoldStyle(rbOne);
        rbOne.setOnClickListener(this);

        rbTwo = baseView.findViewById(R.id.rb_two);
        applyBoldStyle(rbTwo);

        // Registered inside onCreateView, before onViewCreated calls showProtocolInfo, so the
        // first setChecked there reaches onCheckedChanged.
        rg.setOnCheckedChangeListener(this);
    }

    /**
     * 设置标题加粗
     */
    private void applyBoldStyle(TextView textView) {
        // Gives a bold look by stroking each glyph with a 1-pixel outline on this view's own Paint
        // instead of changing the typeface.
        Paint textPaint = textView.getPaint();
        textPaint.setStrokeWidth(1f);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * 显示协议内容
     */
    private void showProtocolInfo(List<ProtocolInfo> protocolInfos) {
        if (protocolInfos == null || protocolInfos.isEmpty()) {
            return;
        }

        // With exactly one entry, its url is loaded directly, the second tab is hidden and the
        // first tab's background is removed; because onCheckedChanged requires more than one
        // entry, the setChecked call below causes no second load.
        if (protocolInfos.size() == 1) {
            ProtocolInfo info = protocolInfos.get(protocolInfos.size() - 1);
            agentWeb = agentWebBuilder.go(info.url);
            rbOne.setText(info.title);
            rbTwo.setVisibility(View.GONE);
            rbOne.setChecked(true);
            closeImage.setVisibility(View.VISIBLE);
            rbOne.setBackground(null);
        } else {
            // With two or more entries only the first two titles are used, and no url is loaded
            // here; the first page loads in onCheckedChanged when checking rbOne changes the
            // group's selection.
            rbOne.setText(protocolInfos.get(0).title);
            rbTwo.setText(protocolInfos.get(1).title);
            rbOne.setChecked(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

        showProtocolInfo(protocolInfos);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (R.id.rb_one == checkedId) {
            // Requires more than one entry, so in the single-entry case the page already loaded by
            // showProtocolInfo is not loaded again.
            if (protocolInfos != null && !protocolInfos.isEmpty() && protocolInfos.size() > 1) {
                agentWeb = agentWebBuilder.go(protocolInfos.get(0).url);
            }
        } else if (R.id.rb_two == checkedId) {
            // Index 1 exists only when the list has at least two entries.
            if (protocolInfos != null && protocolInfos.size() > 1) {
                agentWeb = agentWebBuilder.go(protocolInfos.get(1).url);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // agentWeb stays null until a url has been loaded, for example when the list was null or
        // empty.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The close and back icons behave the same: both pop the current destination from the
        // navigation graph.
        if (v.getId() == R.id.img_close) {
            Navigation.findNavController(v).navigateUp();
        } else if (v.getId() == R.id.img_back) {
            Navigation.findNavController(v).navigateUp();
        }
    }

}
