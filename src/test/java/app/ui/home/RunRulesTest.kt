/*
 * Checks the pure functions behind the dashboard's figures against one hand-built history and a
 * few small lists. They cover aggregation into HomeFilter and HomeStats, grouping of suite runs
 * and top-level entries, per-device suite groups, live-run summaries, and the text formats for
 * times, counts and durations. Each expected number can be recomputed from the runs' start and end
 * times; several are traced below.
 */
package app.ui.home

import app.ui.home.RunStatus.Failed
import app.ui.home.RunStatus.Passed
import app.ui.home.RunStatus.Running
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the dashboard's numbers and lists rest on, on a history worked out by hand. */
class RunRulesTest {
    /**
     * The display name is Name <target>, the type defaults to Pipeline, and parent, suite, serial
     * and device stay null unless given.
     */
    private fun run(
        target: String,
        status: RunStatus,
        start: Long,
        end: Long,
        type: TargetType = TargetType.Pipeline,
        parent: String? = null,
        suite: String? = null,
        serial: String? = null,
        device: String? = null,
    ) = CaseRun(target, "Name $target", type, status, start, end, parent, suite, serial, device)

    // A scenario run, a chain with two child runs, a suite run over two devices with one failure,
    // and a running run.
    private val history = listOf(
        run("scn", Passed, 1_000, 3_000),
        run("chain", Failed, 10_000, 20_000, TargetType.Chain),
        run("child1", Passed, 10_000, 14_000, parent = "chain"),
        run("child2", Failed, 14_000, 20_000, parent = "chain"),
        run("s1", Passed, 30_000, 31_000, suite = "nightly", serial = "SER-B", device = "Zeta"),
        run("s2", Failed, 31_000, 34_000, suite = "nightly", serial = "SER-B", device = "Zeta"),
        run("s1", Passed, 30_000, 32_000, suite = "nightly", device = "Alpha"),
        run("live", Running, 40_000, 0),
    )

    @Test
    fun homeFilterAggregatesTopLevelRunsWithSuitesCollapsed() {
        // Top-level runs are scn, chain, nightly counted once, and live, which makes 4; child runs
        // are left out. 1 pass and 2 fails give 1/3 = 33%. Finished durations are 2 000 + 10 000 +
        // 4 000 = 16 000, and 16 000 / 3 = 5 333. An empty list gives all zeros.
        assertEquals(HomeFilter(totalRuns = 4, passed = 1, failed = 2, passRatePct = 33, avgDurationMs = 5_333), buildHomeFilter(history))
        assertEquals(HomeFilter(0, 0, 0, 0, 0), buildHomeFilter(emptyList()))
    }

    @Test
    fun homeStatsCountTopLevelRunsAndKeepFinishedDurations() {
        val stats = buildHomeStats(history, buildHomeFilter(history))
        // 5 is the Pipeline runs without a parent: scn, the three suite case runs and live. child1
        // and child2 are excluded because they have a parent.
        assertEquals(listOf(5, 1, 1), listOf(stats.pipelineRuns, stats.chainRuns, stats.suiteRuns))
        assertEquals(33, stats.passRatePct)
        assertEquals(5_333L, stats.avgDurationMs)
        // These are scn 2 000, suite 30 000 to 34 000 = 4 000, and chain 10 000. live has end 0
        // and is left out.
        assertEquals(listOf(2_000L, 4_000L, 10_000L), stats.durations)
        // The pass rate after each decided run in start order: scn passes 1/1, chain fails 1/2,
        // nightly fails 1/3.
        assertEquals(listOf(1f, 0.5f, 1f / 3f), stats.passRateHistory)
    }

    @Test
    fun homeStatsGiveNoRateWithoutDecidedRuns() {
        // With nothing decided, the rate and average are null rather than 0, and the history is
        // empty.
        val running = listOf(run("live", Running, 40_000, 0))
        val stats = buildHomeStats(running, buildHomeFilter(running))
        assertNull(stats.passRatePct)
        assertNull(stats.avgDurationMs)
        assertEquals(emptyList<Float>(), stats.passRateHistory)
    }

    @Test
    fun passRateHistoryAveragesTheLastTenRuns() {
        // r0 and r1 fail and the other ten pass. At 9, runs 0 to 9 give 8/10; at 10, runs 1 to 10
        // give 9/10; at 11, runs 2 to 11 give 10/10.
        val runs = (0 until 12).map { run("r$it", if (it < 2) Failed else Passed, it * 1_000L, it * 1_000L + 500) }
        val history = buildHomeStats(runs, buildHomeFilter(runs)).passRateHistory
        assertEquals(0.8f, history[9])
        assertEquals(0.9f, history[10])
        assertEquals(1f, history[11])
    }

    @Test
    fun grouperSummarizesEachSuiteRun() {
        // The suite spans its earliest start to its latest end, and it fails because s2 failed.
        val summary = RunGrouper.group(history).single { it.suiteRunId == "nightly" }
        assertEquals(listOf(30_000L, 34_000L), listOf(summary.startTimeMs, summary.endTimeMs))
        assertEquals(Failed, summary.status)
        // One running case makes the suite Running even though another case passed; with the
        // passed case alone it is Passed.
        val stillRunning = listOf(run("a", Passed, 1, 2, suite = "x"), run("b", Running, 3, 0, suite = "x"))
        assertEquals(Running, RunGrouper.group(stillRunning).single().status)
        assertEquals(Passed, RunGrouper.group(stillRunning.take(1)).single().status)
        assertEquals(4, RunGrouper.recentRuns(history).size)
        assertEquals(1, RunGrouper.countSuiteRuns(history))
    }

    @Test
    fun topEntriesMixSuitesAndTargetsNewestFirstUpToTheLimit() {
        // The expected order follows the latest end time: nightly 34 000, child2 and chain 20 000,
        // child1 14 000, scn 3 000, and live, with end 0, last. Child runs appear here, unlike in
        // the stats.
        val labels = buildTopEntries(history).map { it.label }
        assertEquals(listOf("suite:nightly", "target:child2", "target:chain", "target:child1", "target:scn", "target:live"), labels)
        assertEquals(labels.take(3), buildTopEntries(history, limit = 3).map { it.label })
        // A newer failed scn run moves scn to the front and joins the earlier run in one group of
        // 2, with firstRun being the new failure.
        val scn = buildTopEntries(history + run("scn", Failed, 50_000, 51_000)).first() as RunListEntry.TargetEntry
        assertEquals(2, scn.group.runs.size)
        assertEquals(Failed, scn.group.firstRun.status)
    }

    @Test
    fun suiteGroupsByDeviceAndCountsFailures() {
        // This adds a nightly case with no device. Devices come out with the blank name first,
        // then Alpha, then Zeta, and only Zeta carries a serial. endTime picks up the new case's
        // 36 000.
        val suite = RecentSuiteGroup("nightly", history.filter { it.suiteRunId != null } + run("s3", Passed, 35_000, 36_000, suite = "nightly"))
        val devices = suite.groupByDevice()
        assertEquals(listOf("", "Alpha", "Zeta"), devices.map { it.name })
        assertEquals(listOf(null, null, "SER-B"), devices.map { it.serial })
        assertEquals(listOf("s1", "s2"), devices[2].runs.map { it.targetId })
        assertEquals(1, suite.countFailedRuns())
        assertEquals(36_000L, suite.endTime)
        // Failures are counted per run, so two Failed runs of x give 2.
        val group = RecentRunGroup("x", "X", TargetType.Pipeline, listOf(run("x", Passed, 0, 1), run("x", Failed, 0, 1), run("x", Failed, 0, 1)))
        assertEquals(2, group.countFailedRuns())
    }

    @Test
    fun summarizeRunFreezesAFailedRunAndLabelsSteps() {
        // Start is fixed at 1 000; only state, type, end, index and total vary.
        fun live(state: RunState, type: TargetType, end: Long, index: Int, total: Int) =
            LiveRunSummary(type, "t", state, 1_000, end, index, total, null, 0, 0)
        // Failed with end 5 000: elapsed is 5 000 − 1 000 = 4 000 whatever now is, and progress is
        // 3/6 = 0.5.
        assertEquals(
            NowRunningText(isFailed = true, elapsedMs = 4_000, progressFraction = 0.5f, stepLabel = "failed at 3 / 6"),
            summarizeRun(live(Failed, TargetType.Pipeline, 5_000, 3, 6), now = 99_000),
        )
        // While running, elapsed runs to now, 10 000 − 1 000 = 9 000. A Chain labels its steps as
        // scenarios, and progress is 0/5 = 0.
        assertEquals(
            NowRunningText(isFailed = false, elapsedMs = 9_000, progressFraction = 0f, stepLabel = "scenario 1 / 5"),
            summarizeRun(live(Running, TargetType.Chain, 0, 0, 5), now = 10_000),
        )
        // A total of 0 labels the run with a dash. A failure with no end reads failed and takes
        // elapsed from now, 2 000 − 1 000 = 1 000.
        assertEquals("—", summarizeRun(live(Running, TargetType.Pipeline, 0, 0, 0), now = 2_000).stepLabel)
        val failedNoEnd = summarizeRun(live(Failed, TargetType.Pipeline, 0, 0, 0), now = 2_000)
        assertEquals(listOf("failed", "1000"), listOf(failedNoEnd.stepLabel, failedNoEnd.elapsedMs.toString()))
    }

    @Test
    fun agoAndElapsedTruncateEachUnit() {
        // Each unit truncates: 59 999 ms is 59s, and 119 999 is 1 min rather than 2.
        assertEquals(
            listOf("59s ago", "1 min ago", "1 hr ago", "1 d ago"),
            listOf(59_999L, 119_999L, 3_600_000L, 86_400_000L).map { formatAgo(it) },
        )
        // A first argument of 0 gives a dash.
        assertEquals("—", formatElapsedSince(0L, 0L, nowMs = 5_000))
        assertEquals("1 min ago", formatElapsedSince(1_000L, 500L, nowMs = 61_500))
        assertEquals("0s ago", formatElapsedSince(10_000L, 5_000L, nowMs = 12_000))
    }

    @Test
    fun textFormatsPluraliseAndScale() {
        // Singular at 1 and plural otherwise, joined by a dot with two spaces on each side.
        assertEquals("1 device  ·  1 run", formatCounts(1, 1))
        assertEquals("2 devices  ·  3 runs", formatCounts(2, 3))
        assertEquals(
            "2 screens · 8 of 10 units · latest coverage",
            CoverageSummaryFormatter.formatSummary(CoverageReport(listOf("a", "b"), 8, listOf("x", "y"), CoverageStats(80))),
        )
        // Under a second the format is ms, under a minute seconds with one decimal, then minutes
        // with two-digit seconds (185 000 is 3m 05s), then hours with two-digit minutes (7 620 000
        // is 2h 07m).
        assertEquals(
            listOf("850ms", "12.4s", "3m 05s", "2h 07m"),
            listOf(850L, 12_400L, 185_000L, 7_620_000L).map { DurationFormat.format(it) },
        )
        // 0 retries give no suffix; 1 is singular and more are plural.
        assertEquals(listOf("", " · 1 retry", " · 3 retries"), listOf(0, 1, 3).map { RetryFormat.formatRetrySuffix(it) })
    }
}
