/*
 * Shows a fixed multi-line text block in a vertical list and moves it forward one row every 80 ms,
 * jumping back to the top when it runs past the end. The text is split into lines once. Those
 * lines feed two things: the adapter, which colors and highlights each row as it is bound, and the
 * scrolling task, which only moves the list. start runs the task at once, and the task then
 * reposts itself on a Handler until stop removes it. The color set through setTextColor is kept in
 * a field that the adapter reads at bind time.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.Plugin
import com.ss.arison.views.CodeHighlighter

/**
 * Owns one RecyclerView built in the constructor and returns that same instance from createView,
 * so the parent passed to createView plays no part in inflation.
 */
class RollingCodePlugin(
    context: Context,
    console: Console,
    parent: ViewGroup?
) : Plugin(context, console, parent) {

    /**
     * Read by the adapter each time a row is bound, so a color set later reaches only rows bound
     * after that; it starts as opaque white.
     */
    @ColorInt
    private var textColor = Color.WHITE

    override fun getPanelTitle(): String {
        return "system encryption"
    }

    /**
     * One entry per line of sampleLog. Because the block ends with an added newline, the last
     * entry is an empty string. This list is also the adapter's data, so its size is the bound
     * that position is checked against.
     */
    val lines = sampleLog.split("\n").toMutableList()
    /**
     * The index that position returns to after wrapping. If lines held 41 or fewer entries, the
     * first step would already reach the end, so every tick would reset to 40 and show row 0.
     */
    private val startIndex = 40
    /**
     * The pause between steps: one row every 80 ms, about 12 rows per second.
     */
    private val delayMillis = 80L
    /**
     * Index of the row last scrolled to; the first run moves it from 40 to 41 before scrolling.
     */
    var position = startIndex
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that constructs the
     * plugin, so scrollTask runs on that thread, and its view calls need that thread to be the UI
     * thread.
     */
    private val handler = Handler()
    /**
     * A self-reposting step: each run moves position forward, scrolls, and schedules itself again,
     * so a single start keeps it going until stop removes it.
     */
    private val scrollTask = object : Runnable {
        override fun run() {
            position++
            if (position >= lines.size) {
                position = startIndex
                // Row 0 is shown when the list wraps, but position restarts at 40, so rows 1
                // through 40 are never scroll targets on later cycles.
                recyclerView.scrollToPosition(0)
            } else {
                recyclerView.scrollToPosition(position)
            }
            // Posted after scrolling, so each delay counts from the end of this step;
            // removeCallbacks in stop cancels this pending post.
            handler.postDelayed(this, delayMillis)
        }
    }
    /**
     * Declared after scrollTask, but the task only reads this field when it runs, and that happens
     * from start, after construction, so the field is set by then. attachToRoot is false, so the
     * view is not attached to parent here.
     */
    private val recyclerView: RecyclerView = LayoutInflater.from(context)
        .inflate(R.layout.layout_plugin_rolling_code, parent, false) as RecyclerView

    /**
     * Placed after lines and recyclerView because Kotlin runs property initializers and init
     * blocks in declaration order; moving it above them would read fields that are not yet set.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        recyclerView.adapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rolling_code, lines) {
            // Applies the current textColor on every bind, because a recycled view may still hold
            // an older color, then sets the line as returned by CodeHighlighter.highlight.
            override fun convert(helper: BaseViewHolder, log: String) {
                helper.setTextColor(R.id.codeLine, textColor)
                helper.setText(
                    R.id.codeLine,
                    CodeHighlighter.highlight(log)
                )
            }
        }
    }

    /**
     * Returns the view built in the constructor, so repeated calls give the same instance.
     */
    override fun createView(parent: ViewGroup): View {
        return recyclerView
    }

    override fun stop() {
        super.stop()
        // Removes every pending post of scrollTask, which halts the loop; position keeps its
        // value, so the next start continues from there.
        handler.removeCallbacks(scrollTask)
    }

    override fun start() {
        super.start()
        // Runs the first step synchronously, so the list moves one row past where it stopped
        // before any delay. Each call starts its own chain of posts.
        scrollTask.run()
    }

    override fun setTextColor(@ColorInt textColor: Int) {
        super.setTextColor(textColor)
        // Stored after the parent call. The adapter is not notified here, so only rows bound from
        // now on use the new color.
        this.textColor = textColor
    }

    companion object {
        /**
         * Display-only sample text. trimIndent drops the blank first and last lines of the
         * literal, and each ${'$'} puts a literal dollar sign into the text.
         */
        private val sampleLog = """
	include mime.types;
	default_type application/octet-stream;
	access_log /var/log/nginx/access.log;
	error_log /var/log/nginx/error.log warn;
	ssl_session_timeout 1d;
	ssl_session_cache shared:SSL:10m;
	ssl_session_tickets off;
	ssl_dhparam /etc/nginx/dhparam.pem;
	ssl_protocols TLSv1.2 TLSv1.3;
	ssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:
ECDHE-RSA-AES128-GCM-SHA256:ECDHE-ECDSA-AES256-GCM-SHA384:
ECDHE-RSA-AES256-GCM-SHA384:ECDHE-ECDSA-CHACHA20-POLY1305:
ECDHE-RSA-CHACHA20-POLY1305:DHE-RSA-AES128-GCM-SHA256:DHE-RSA-AES256-GCM-SHA384;
	ssl_stapling on;
	ssl_stapling_verify on;
	resolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4 208.67.222.222 208.67.220.220 valid=60s;
	resolver_timeout 2s;
	include /etc/nginx/conf.d/*.conf;
	include /etc/nginx/sites-enabled/*;

server {
	listen 443 ssl http2;
	listen [::]:443 ssl http2;
	server_name example.com;
	set ${'$'}base /var/www/example.com;
	root ${'$'}base/public;
	return 301 https://example.com${'$'}request_uri;
vm_page_bootstrap: 987323 free pages and 53061 wired pages
kext submap [0xffffff7f8072e000 - 0xffffff8000000000], kernel text [0xffffff8000200000 - 0xffffff800072e000]
zone leak detection enabled
standard timeslicing quantum is 10000 us
mig_table_max_displ = 72
TSC Deadline Timer supported and enabled
eDEXACPICPU: ProcessorId=1 LocalApicId=0 Enabled
eDEXACPICPU: ProcessorId=2 LocalApicId=2 Enabled
eDEXACPICPU: ProcessorId=3 LocalApicId=1 Enabled
eDEXACPICPU: ProcessorId=4 LocalApicId=3 Enabled
eDEXACPICPU: ProcessorId=5 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=6 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=7 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=8 LocalApicId=255 Disabled
calling mpo_policy_init for TMSafetyNet
Security policy loaded: Safety net for Rollback (TMSafetyNet)
calling mpo_policy_init for Sandbox
Security policy loaded: Seatbelt sandbox policy (Sandbox)
calling mpo_policy_init for Quarantine
Security policy loaded: Quarantine policy (Quarantine)
Copyright (c) 1982, 1986, 1989, 1991, 1993, 2015
The Regents of the University of Adelaide. All rights reserved.

HN_ Framework successfully initialized
using 16384 buffer headers and 10240 cluster IO buffer headers
IOAPIC: Version 0x20 Vectors 64:87
ACPI: System State [S0 S3 S4 S5] (S3)
PFM64 0xf10000000, 0xf0000000
[ PCI configuration begin ]
eDEXIntelCPUPowerManagement: Turbo Ratios 0046
eDEXIntelCPUPowerManagement: (built 13:08:12 Jun 18 2011) initialization complete
console relocated to 0xf10000000
PCI configuration changed (bridge=16 device=4 cardbus=0)
[ PCI configuration end, bridges 12 devices 16 ]
mbinit: done [64 MB total pool size, (42/21) split]
Pthread support ABORTS when sync kernel primitives misused
com.eDEX.eDEXFSCompressionTypeZlib kmod start
com.eDEX.eDEXTrololoBootScreen kmod start
com.eDEX.eDEXFSCompressionTypeZlib load succeeded
com.eDEX.eDEXFSCompressionTypeDataless load succeeded

eDEXIntelCPUPowerManagementClient: ready
BTCOEXIST off
wl0: Broadcom BCM4331 802.11 Wireless Controller
5.100.98.75

FireWire (OHCI) Lucent ID 5901 built-in now active, GUID c82a14fffee4a086; max speed s800.
rooting via boot-uuid from /chosen: F5670083-AC74-33D3-8361-AC1977EE4AA2
Waiting on &lt;dict ID=&quot;0&quot;&gt;&lt;key&gt;IOProviderClass&lt;/key&gt;&lt;string ID=&quot;1&quot;&gt;
IOResources&lt;/string&gt;&lt;key&gt;IOResourceMatch&lt;/key&gt;&lt;string ID=&quot;2&quot;&gt;boot-uuid-media&lt;/string&gt;&lt;/dict&gt;
Got boot device = IOService:/eDEXACPIPlatformExpert/PCI0@0/eDEXACPIPCI/SATA@1F,2/
eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/AliceI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/
eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2
BSD root: disk0s2, major 14, minor 2
Kernel is LP64
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
IOThunderboltSwitch::i2cWriteDWord - status = 0x00000000
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
IOThunderboltSwitch::i2cWriteDWord - status = 0xe00002ed
eDEXUSBMultitouchDriver::checkStatus - received Status Packet, Payload 2: device was reinitialized
JordanIsAScrub::checkstatus - true, Jordan::Scrub
[IOBluetoothHCIController::setConfigState] calling registerService
AirPort_Brcm4331: Ethernet address e4:ce:8f:46:18:d2
IO80211Controller::dataLinkLayerAttachComplete():  adding eDEXEFINVRAM notification
IO80211Interface::efiNVRAMPublished():
Created virtif 0xffffff800c32ee00 p2p0
BCM5701Enet: Ethernet address c8:2a:14:57:a4:7a
Previous Shutdown Cause: 3
NTFS driver 3.8 [Flags: R/W].
NTFS volume name BOOTCAMP, version 3.1.
DSMOS has arrived
en1: 802.11d country code set to &#039;US&#039;.
en1: Supported channels 1 2 3 4 5 6 7 8 9 10 11 36 40 44 48 52 56 60 64 100 104 108 112 116 120 124 128 132 136 140 149 153 157 161 165
m_thebest
MacAuthEvent en1   Auth result for: 00:60:64:1e:e9:e4  MAC AUTH succeeded
MacAuthEvent en1   Auth result for: 00:60:64:1e:e9:e4 Unsolicited  Auth
wlEvent: en1 en1 Link UP
AirPort: Link Up on en1
en1: BSSID changed to 00:60:64:1e:e9:e4
virtual bool IOHIDEventSystemUserClient::initWithTask(task*, void*, UInt32):
Client task not privileged to open IOHIDSystem for mapping memory (e00002c1)
vm_page_bootstrap: 987323 free pages and 53061 wired pages
kext submap [0xffffff7f8072e000 - 0xffffff8000000000], kernel text [0xffffff8000200000 - 0xffffff800072e000]
zone leak detection enabled
standard timeslicing quantum is 10000 us
mig_table_max_displ = 72
TSC Deadline Timer supported and enabled
eDEXACPICPU: ProcessorId=1 LocalApicId=0 Enabled
eDEXACPICPU: ProcessorId=2 LocalApicId=2 Enabled
eDEXACPICPU: ProcessorId=3 LocalApicId=1 Enabled
eDEXACPICPU: ProcessorId=4 LocalApicId=3 Enabled
eDEXACPICPU: ProcessorId=5 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=6 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=7 LocalApicId=255 Disabled
eDEXACPICPU: ProcessorId=8 LocalApicId=255 Disabled
calling mpo_policy_init for TMSafetyNet
Security policy loaded: Safety net for Rollback (TMSafetyNet)
calling mpo_policy_init for Sandbox
Security policy loaded: Seatbelt sandbox policy (Sandbox)
calling mpo_policy_init for Quarantine
Security policy loaded: Quarantine policy (Quarantine)
Copyright (c) 1982, 1986, 1989, 1991, 1993, 2015
The Regents of the University of Adelaide. All rights reserved.

HN_ Framework successfully initialized
using 16384 buffer headers and 10240 cluster IO buffer headers
IOAPIC: Version 0x20 Vectors 64:87
ACPI: System State [S0 S3 S4 S5] (S3)
PFM64 0xf10000000, 0xf0000000
[ PCI configuration begin ]
eDEXIntelCPUPowerManagement: Turbo Ratios 0046
eDEXIntelCPUPowerManagement: (built 13:08:12 Jun 18 2011) initialization complete
console relocated to 0xf10000000
PCI configuration changed (bridge=16 device=4 cardbus=0)
[ PCI configuration end, bridges 12 devices 16 ]
mbinit: done [64 MB total pool size, (42/21) split]
Pthread support ABORTS when sync kernel primitives misused
com.eDEX.eDEXFSCompressionTypeZlib kmod start
com.eDEX.eDEXTrololoBootScreen kmod start
com.eDEX.eDEXFSCompressionTypeZlib load succeeded
com.eDEX.eDEXFSCompressionTypeDataless load succeeded

eDEXIntelCPUPowerManagementClient: ready
BTCOEXIST off
wl0: Broadcom BCM4331 802.11 Wireless Controller
5.100.98.75

FireWire (OHCI) Lucent ID 5901 built-in now active, GUID c82a14fffee4a086; max speed s800.
rooting via boot-uuid from /chosen: F5670083-AC74-33D3-8361-AC1977EE4AA2
Waiting on &lt;dict ID=&quot;0&quot;&gt;&lt;key&gt;IOProviderClass&lt;/key&gt;&lt;string ID=&quot;1&quot;&gt;
IOResources&lt;/string&gt;&lt;key&gt;IOResourceMatch&lt;/key&gt;&lt;string ID=&quot;2&quot;&gt;boot-uuid-media&lt;/string&gt;&lt;/dict&gt;
Got boot device = IOService:/eDEXACPIPlatformExpert/PCI0@0/eDEXACPIPCI/SATA@1F,2/
eDEXIntelPchSeriesAHCI/PRT0@0/IOAHCIDevice@0/eDEXAHCIDiskDriver/AliceI@sTheBestDriverIOAHCIBlockStorageDevice/IOBlockStorageDriver/
eDEX SSD TS128C Media/IOGUIDPartitionScheme/Customer@2
BSD root: disk0s2, major 14, minor 2
Kernel is LP64
""".trimIndent() + "\n"
    }
}
