/*
 * An empty activity that adds nothing to FragmentActivity.
 */
package lorsavik.app.activity;

import androidx.fragment.app.FragmentActivity;

public class DistributorMainActivity extends FragmentActivity {

}
