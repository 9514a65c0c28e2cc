package com.ss.arison.result.horizontal

/**
 * Posted when the result view's style (InternalConfigs.resultView) was set or previewed.
 */
class ResultViewEvent
