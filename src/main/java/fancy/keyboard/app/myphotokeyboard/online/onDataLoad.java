package fancy.keyboard.app.myphotokeyboard.online;

import java.util.ArrayList;

public interface onDataLoad {
    void onlistLoaded(String[] list);

    void onlistLoaded(ArrayList<OnlineThemeModel> list);

    void isInternetAvailable(boolean available);
}
