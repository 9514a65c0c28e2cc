package com.ss.arison.plugins

/**
 * The names the settings screens and the plugin picker use for the registry and its parts.
 */
object Plugins {
    fun all() = PluginRegistry.getPlugins()
}

typealias PluginObj = PluginInfo

typealias PluginSlots = PluginSettings

typealias IPluginSetting = PluginCallback
