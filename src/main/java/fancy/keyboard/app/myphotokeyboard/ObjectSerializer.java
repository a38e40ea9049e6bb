package fancy.keyboard.app.myphotokeyboard;

import java.io.IOException;
import java.io.Serializable;

public class ObjectSerializer {
    public static String serialize(Serializable obj) throws IOException {
        return null;
    }

    public static Object deserialize(String str) throws IOException {
        return null;
    }
}
