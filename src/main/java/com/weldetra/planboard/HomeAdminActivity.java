package com.weldetra.planboard;

/**
 * The home screen under the name that the older push service opens for admins.
 */
public class HomeAdminActivity extends HomeActivity {
}
