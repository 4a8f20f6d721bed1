/*
 * Drives the whole home page through its rendered nodes. Each test composes HomeApp on data loaded
 * from stubs/home.json, or on an empty HomeData, then clicks controls found by tag, text or
 * content description and checks how many nodes match. Timed effects of runs are reached by moving
 * the test clock with advanceTimeBy, so an assertion made before an advance sees the page mid-run
 * and one made after sees it settled. The expected counts and texts follow from the contents of
 * that data file.
 */
package app.ui.home

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test

/** The page as the start joins it, on the sample data file and on the stand-in devices. */
class HomeAppTest {
    /**
     * The rule gives each test a fresh composition, and setContent may be called only once per
     * rule, so each test calls start exactly once.
     */
    @get:Rule
    val rule = createComposeRule()

    /**
     * The default path is resolved against the working directory the tests run in. Pass HomeData()
     * to get the empty page.
     */
    private fun start(data: HomeData = loadHomeData(File("stubs/home.json"))) = rule.setContent { HomeApp(data) }

    /**
     * Matches text as a substring in the unmerged tree, so text nested inside buttons is found.
     * The default count of 1 also fails when the text appears more than once.
     */
    private fun assertText(text: String, count: Int = 1) =
        rule.onAllNodesWithText(text, substring = true, useUnmergedTree = true).assertCountEquals(count)

    @Test
    fun pageComposesFromDataFile() {
        start()
        // Every section must be displayed at once on this data, so none may be replaced by an
        // empty state.
        listOf("home.stats", "home.coverage", "home.passRate", "home.pinned", "home.recentRuns", "home.suiteRun", "home.items")
            .forEach { rule.onNodeWithTag(it).assertIsDisplayed() }
        // The data file yields two now-running cards before anything is clicked.
        rule.onAllNodesWithTag("home.nowRunning").assertCountEquals(2)
    }

    @Test
    fun pageWithoutDataShowsEmptyStates() {
        // Empty data must fall back to each section's empty-state text and drop the now-running
        // and suite-run cards entirely.
        start(HomeData())
        assertText("no runs recorded")
        assertText("Run units with coverage")
        assertText("Right-click a scenario or chain to pin it here.")
        assertText("No scenario or chain runs yet.")
        rule.onAllNodesWithTag("home.nowRunning").assertCountEquals(0)
        rule.onAllNodesWithTag("home.suiteRun").assertCountEquals(0)
    }

    @Test
    fun statsStripAndPassRateCountTheHistory() {
        start()
        assertText("6 scenario · 1 chain · 1 suite")
        // The same pass/fail summary is rendered in two places on the page, hence count = 2.
        assertText("2 pass · 2 fail", count = 2)
        assertText("1m 35s")
        assertText("2 / 3")
        // 2 passes out of 2 + 2 decided runs gives 50%, which is also shown twice.
        assertText("50%", count = 2)
    }

    @Test
    fun nowRunningCardsShowStepAndFailure() {
        start()
        assertText("scenario 2 / 5")
        // A failed run's label and its 42.0s elapsed time are frozen at the failure, so they do
        // not move with the clock.
        assertText("failed at 3 / 6")
        assertText("42.0s")
        assertText("step 3 · Save profile: timed out after 30s")
        // Clearing the first card removes only that card, leaving one of the two.
        rule.onAllNodesWithTag("home.nowRunning.clear").onFirst().performClick()
        rule.onAllNodesWithTag("home.nowRunning").assertCountEquals(1)
    }

    @Test
    fun pinRunPlaysOnDevicesAndJoinsHistory() {
        start()
        // After the click, two nodes read Running… and a third now-running card appears.
        rule.onAllNodesWithText("▶ Run").onFirst().performClick()
        assertText("Running…", count = 2)
        rule.onAllNodesWithTag("home.nowRunning").assertCountEquals(3)
        // Ten seconds lets the run finish. It then leaves the now-running list and joins the
        // history as a pass, raising the scenario's runs to 3 and the passes from 2 to 3.
        rule.mainClock.advanceTimeBy(10_000)
        rule.onAllNodesWithTag("home.nowRunning").assertCountEquals(2)
        assertText("Running…")
        assertText("Scenario · 3 runs")
        assertText("3 pass · 2 fail", count = 2)
    }

    @Test
    fun unpinRemovesThatPin() {
        start()
        // Unpinning the first of three pins leaves two Unpin buttons, and the text 4 units no
        // longer appears anywhere.
        rule.onAllNodesWithContentDescription("Unpin").onFirst().performClick()
        rule.onAllNodesWithContentDescription("Unpin").assertCountEquals(2)
        assertText("4 units", count = 0)
    }

    @Test
    fun recentRunRerunsAndStops() {
        start()
        // Rerun starts a live run with a Stop button. Stopping it removes its card within a
        // second, yet the run is still recorded, so the scenario shows 3 runs.
        rule.onAllNodesWithText("↻ Rerun").onFirst().performClick()
        rule.onAllNodesWithTag("home.nowRunning").assertCountEquals(3)
        rule.onNodeWithText("■ Stop").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onAllNodesWithTag("home.nowRunning").assertCountEquals(2)
        assertText("■ Stop", count = 0)
        assertText("Scenario · 3 runs")
    }

    @Test
    fun recentRunsExpandOneGroupAtATime() {
        start()
        assertText("Regression suite")
        rule.onNodeWithTag("home.recentRuns.suite").assertTextContains("1m 30s")
        // Opening a scenario group reveals its failure details. Opening the suite afterwards
        // closes that group, so Failed at: disappears while the suite's device rows appear.
        rule.onAllNodesWithText("Scenario · 2 runs", substring = true).onFirst().performClick()
        assertText("Failed at: step 3 · Tap 'Sign in': button not found")
        assertText("profile: slow-network")
        rule.onNodeWithTag("home.recentRuns.suite").performClick()
        assertText("Failed at:", count = 0)
        assertText("emulator-5554", count = 3)
        assertText("passed · 1 retry", count = 0)
        assertText("failed · 1 retry")
    }

    @Test
    fun clearHistoryOnlyAfterConfirm() {
        start()
        // Cancelling the first attempt must leave the history intact. Only Clear in the dialog
        // empties it, which brings back both empty-state texts.
        rule.onNodeWithText("Clear history").performClick()
        rule.onNodeWithText("Cancel").performClick()
        assertText("Regression suite")
        rule.onNodeWithText("Clear history").performClick()
        rule.onNodeWithText("Clear").performClick()
        assertText("No scenario or chain runs yet.")
        assertText("no runs recorded")
    }

    @Test
    fun suiteRunHidesIntoPillAndBack() {
        start()
        // Hiding and showing are animated, so the clock is advanced before counting nodes. The
        // pill restores the card and then disappears itself.
        rule.onNodeWithTag("home.suiteRun.hide").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onAllNodesWithTag("home.suiteRun").assertCountEquals(0)
        rule.onNodeWithTag("home.suiteRun.pill").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithTag("home.suiteRun").assertIsDisplayed()
        rule.onAllNodesWithTag("home.suiteRun.pill").assertCountEquals(0)
    }

    @Test
    fun suiteRunAgainStopWhyFailedAndClose() {
        start()
        // Why-failed opens a dialog naming the failing case, and OK dismisses it.
        rule.onNodeWithTag("home.suiteRun.whyFailed").performClick()
        assertText("Login flow on emulator-5554, step 3", count = 1)
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithTag("home.suiteRun.runAgain").performClick()
        // Run again restarts from zero passes. Stopping after one second leaves 2 of 8 passed,
        // with each of the 2 devices reading stopped after 1 of 4. A stopped run offers no
        // why-failed button.
        assertText("Running on 2 devices · 0 of 8 cases passed")
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithTag("home.suiteRun.stop").performClick()
        rule.mainClock.advanceTimeBy(100)
        assertText("2 of 8 cases passed")
        assertText("stopped after 1 of 4", count = 2)
        rule.onAllNodesWithTag("home.suiteRun.whyFailed").assertCountEquals(0)
        // Left alone for five seconds, the second run finishes 8 of 8; closing then removes the
        // card.
        rule.onNodeWithTag("home.suiteRun.runAgain").performClick()
        rule.mainClock.advanceTimeBy(5_000)
        assertText("8 of 8 cases passed")
        rule.onNodeWithTag("home.suiteRun.close").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onAllNodesWithTag("home.suiteRun").assertCountEquals(0)
    }

    @Test
    fun itemsSectionShowsEveryEntry() {
        start()
        // Each entry label must appear exactly once.
        listOf("Scenarios", "Chains", "Devices", "Profiles", "Screen coverage", "Reports").forEach { assertText(it) }
        assertText("4 built-in items")
    }
}
