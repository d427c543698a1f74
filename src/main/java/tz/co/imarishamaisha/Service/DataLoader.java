package tz.co.imarishamaisha.Service;

import android.content.Context;

public class DataLoader {
    Context context;

    public DataLoader(Context context) {
        this.context = context;
    }
}
