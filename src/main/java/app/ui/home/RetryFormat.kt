package app.ui.home

/** The retry note after a run's status: "" for none, " · 1 retry", " · 3 retries". */
object RetryFormat {
    fun formatRetrySuffix(retries: Int): String = when {
        // A negative count is treated the same as no retries.
        retries <= 0 -> ""
        retries == 1 -> " · 1 retry"
        else -> " · $retries retries"
    }
}
