package sdk.main;

import java.io.Serializable;

/**
 * One protocol document shown by PrivacyProtocolFragment: its title and the URL of its page.
 */
public class ProtocolInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String url;

    public ProtocolInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
