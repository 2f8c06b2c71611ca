/*
 * An AppCompat activity whose onCreate runs only the base setup and sets no content view.
 */
package com.pelvaza.egmath;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TaskNotifyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void taskOver()
    {
    }

}
