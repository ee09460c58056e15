package zalvotia.net.cn.aibrush.bean;

/**
 * Pages and images the app shows from stored addresses: about us, the two guide images, the start page and the buy page.
 */
public class AppInfo {
    private String aboutUs;
    private String explainImageOne;
    private String explainImageTwo;
    private String startPage;
    private String buyUrl;

    public String getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    public String getExplainImageOne() {
        return explainImageOne;
    }

    public void setExplainImageOne(String explainImageOne) {
        this.explainImageOne = explainImageOne;
    }

    public String getExplainImageTwo() {
        return explainImageTwo;
    }

    public void setExplainImageTwo(String explainImageTwo) {
        this.explainImageTwo = explainImageTwo;
    }

    public String getStartPage() {
        return startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }
}
