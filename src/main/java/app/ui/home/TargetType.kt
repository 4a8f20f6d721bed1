package app.ui.home

/** What a run executes: a pipeline (shown as a scenario) or a chain of scenarios. */
enum class TargetType { Pipeline, Chain }
