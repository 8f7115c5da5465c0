package sdk.main;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the privacy consent list. Each item is shown as HTML text; a link whose href is
 * {@link #LINK_USER_PROTOCOL} or {@link #LINK_PRIVACY_POLICY} opens PrivacyProtocolFragment with the
 * user protocol or privacy policy URL of ICloudService (argument "protocol_info", titled by the link text).
 */
public class PrivacyListAdapter extends RecyclerView.Adapter<PrivacyListAdapter.ItemHolder> {

    public static final String LINK_USER_PROTOCOL = "user_protocol";
    public static final String LINK_PRIVACY_POLICY = "privacy_policy";
    public static final String ARG_PROTOCOL_INFO = "protocol_info";

    private final Context context;
    private final List<String> items;

    public PrivacyListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_privacy_protection, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.content.setText(withProtocolLinks(items.get(position)));
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private CharSequence withProtocolLinks(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final String link = span.getURL();
            if (!LINK_USER_PROTOCOL.equals(link) && !LINK_PRIVACY_POLICY.equals(link)) {
                continue;
            }
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            final String title = builder.subSequence(start, end).toString();
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openProtocol(widget, link, title);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void openProtocol(View widget, String link, String title) {
        ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        String url = LINK_PRIVACY_POLICY.equals(link) ? cloudService.privatePolicyUrl() : cloudService.userProtocolUrl();
        ArrayList<ProtocolInfo> protocolInfos = new ArrayList<>();
        protocolInfos.add(new ProtocolInfo(title, url));
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROTOCOL_INFO, protocolInfos);
        Navigation.findNavController(widget).navigate(R.id.action_privacy_protection_to_protocol, args);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        final TextView content;

        ItemHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_privacy_item);
        }
    }
}
