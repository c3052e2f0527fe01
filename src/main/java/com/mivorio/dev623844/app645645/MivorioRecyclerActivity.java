package com.mivorio.dev623844.app645645;

/**
 * Base of screens built around a list (DashboardActivity).
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
}
