/*
 * Tests each home card on its own, away from the page. A card is composed from literal inputs and
 * lambdas that append a label to calls, and clicks are checked by the exact order of labels they
 * recorded. Inputs held in mutableStateOf are changed mid-test, driving the same composition
 * through its other states: a running suite run becomes a passed and then a failed one, and pins
 * become an empty list.
 */
package app.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

/** Each card's controls call back with the right item, in each state. */
class HomeCardsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit creates a new instance for each test, so every test starts with an empty log.
     */
    private val calls = mutableListOf<String>()

    /**
     * Every pin is labelled Pin <id>, with type Pipeline and 1, so only id and status vary.
     */
    private fun pin(id: String, status: RunStatus) = PinnedItemEntry(id, "Pin $id", TargetType.Pipeline, 1, status)

    @Test
    fun coverageTileClicksAndFallsBackWithoutCoveredUnits() {
        var report by mutableStateOf<CoverageReport?>(CoverageReport(listOf("A"), 3, listOf("x"), CoverageStats(75)))
        rule.setContent { CoverageCard(report, onClick = { calls += "coverage" }) }
        rule.onNodeWithText("1 screen · 3 of 4 units · latest coverage", useUnmergedTree = true).assertExists()
        rule.onNodeWithTag("home.coverage").performClick()
        assertEquals(listOf("coverage"), calls)
        // With no covered units the tile shows its prompt instead and hides the 75% figure, even
        // though the report itself is still present.
        report = report!!.copy(coveredUnits = 0)
        rule.onNodeWithText("Run units with coverage", useUnmergedTree = true).assertExists()
        rule.onAllNodesWithText("75%", useUnmergedTree = true).assertCountEquals(0)
    }

    @Test
    fun pinnedRowsCallBackWithTheirPin() {
        var pins by mutableStateOf(listOf(pin("a", RunStatus.Idle), pin("b", RunStatus.Running)))
        rule.setContent {
            MetricCardPinned(pins, onRun = { calls += "run ${it.id}" }, onOpen = { calls += "open ${it.id}" }, onUnpin = { calls += "unpin ${it.id}" })
        }
        // Only the Idle pin a shows ▶ Run. The Running pin b shows Running…, and clicking that
        // opens b rather than running it. Clicking b's name adds no call at all.
        rule.onNodeWithText("▶ Run", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Running…", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Pin b", useUnmergedTree = true).performClick()
        // The first Unpin belongs to the first row, a.
        rule.onAllNodesWithContentDescription("Unpin", useUnmergedTree = true)[0].performClick()
        assertEquals(listOf("run a", "open b", "unpin a"), calls)
        // An empty list shows the pinning hint.
        pins = emptyList()
        rule.onNodeWithText("Right-click a scenario or chain to pin it here.", useUnmergedTree = true).assertExists()
    }

    @Test
    fun suiteRunButtonsCallTheirOwnCallbackByState() {
        // Arguments are positional. Only status, running, failCount and failure change later
        // through copy; the rest stay fixed.
        val running = SuiteRunItem("t", RunStatus.Running, 0.5f, 1, 0, "3s", true, "s", null, emptyList())
        var item by mutableStateOf(running)
        val callbacks = RunActionCallbacks(
            { calls += "hide" }, { calls += "stop" }, { calls += "close" }, { calls += "why" }, { calls += "again" },
        )
        rule.setContent { SuiteRunCard(item, callbacks) }
        // While running, the card shows no FAIL count and no Run again button, but it does offer
        // hide and stop.
        rule.onAllNodesWithText("FAIL", substring = true, useUnmergedTree = true).assertCountEquals(0)
        rule.onAllNodesWithTag("home.suiteRun.runAgain").assertCountEquals(0)
        rule.onNodeWithTag("home.suiteRun.hide").performClick()
        rule.onNodeWithTag("home.suiteRun.stop").performClick()
        // A pass offers no why-failed button. A failure shows 1 FAIL and offers close, why-failed
        // and run again.
        item = running.copy(running = false, status = RunStatus.Passed)
        rule.onAllNodesWithTag("home.suiteRun.whyFailed").assertCountEquals(0)
        item = running.copy(running = false, status = RunStatus.Failed, failCount = 1, failure = "boom")
        rule.onNodeWithText("1 FAIL", useUnmergedTree = true).assertExists()
        rule.onNodeWithTag("home.suiteRun.close").performClick()
        rule.onNodeWithTag("home.suiteRun.whyFailed").performClick()
        rule.onNodeWithTag("home.suiteRun.runAgain").performClick()
        // Each tap reaches exactly its own callback, in tap order.
        assertEquals(listOf("hide", "stop", "close", "why", "again"), calls)
    }

    @Test
    fun pillShowsTheRunAndCallsItsClick() {
        val item = SuiteRunItem("nightly", RunStatus.Running, 0.5f, 1, 0, "12.0s", true, "s", null, emptyList())
        // The pill shows the item's title and its elapsed text.
        rule.setContent { suiteRunPill(item, onClick = { calls += "pill" }) }
        rule.onNodeWithText("nightly", useUnmergedTree = true).assertExists()
        rule.onNodeWithText("12.0s", useUnmergedTree = true).assertExists()
        rule.onNodeWithTag("home.suiteRun.pill").performClick()
        assertEquals(listOf("pill"), calls)
    }

    @Test
    fun sharedEmptyComposableEmitsNothing() {
        // The lambda is invoked directly with the current composer and 0; the host must end up
        // with no child nodes.
        rule.setContent { Box(Modifier.testTag("host")) { ComposableSingletons.INSTANCE.composableLambda(currentComposer, 0) } }
        rule.onNodeWithTag("host").onChildren().assertCountEquals(0)
    }
}
