package sdk.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.ttgame.module.database.api.FusionUserInfoDao;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/** The SDK's SQLite database and its DAOs. */
public class SdkDatabase extends SQLiteOpenHelper {
    private static final String NAME = "gsdk.db";
    private static final int VERSION = 1;

    private final UserInfoDao userInfoDao = new UserInfoDaoImpl();
    private final FusionUserInfoDao fusionUserInfoDao = new FusionUserInfoDao() {
    };
    private final RequestCloudDao requestCloudDao = new RequestCloudDao() {
    };

    SdkDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_info (id INTEGER PRIMARY KEY AUTOINCREMENT, access_token TEXT,"
                + " user_id INTEGER, encrypted INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public RequestCloudDao requestCloudDao() {
        return requestCloudDao;
    }

    public UserInfoDao loadUserInfoDao() {
        return userInfoDao;
    }

    public FusionUserInfoDao loadFusionUserInfoDao() {
        return fusionUserInfoDao;
    }

    private class UserInfoDaoImpl implements UserInfoDao {

        @Override
        public void insert(UserInfoEntity userInfo) {
            ContentValues values = new ContentValues();
            values.put("access_token", userInfo.accessToken);
            values.put("user_id", userInfo.userId);
            values.put("encrypted", userInfo.encrypted ? 1 : 0);
            getWritableDatabase().insert("user_info", null, values);
        }

        @Override
        public List<UserInfoEntity> loadAll() {
            List<UserInfoEntity> list = new ArrayList<>();
            try (Cursor cursor = getReadableDatabase().query("user_info",
                    new String[]{"access_token", "user_id", "encrypted"}, null, null, null, null, "id")) {
                while (cursor.moveToNext()) {
                    UserInfoEntity entity = new UserInfoEntity();
                    entity.accessToken = cursor.isNull(0) ? null : cursor.getString(0);
                    entity.userId = cursor.isNull(1) ? null : cursor.getLong(1);
                    entity.encrypted = cursor.getInt(2) != 0;
                    list.add(entity);
                }
            }
            return list;
        }
    }
}
