/*
 * Renders five console-style text panels that type out fixed script text when the widget enters.
 * getView inflates the layout once and caches it. enter finds each CodingView by id and hands it
 * one text block, always with the argument 4, and setTextColor recolours the same five views. Both
 * enter and setTextColor leave the views untouched until getView has run, because rootView is
 * still null until then.
 */
package com.ss.arison.widget2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.IdIds
import com.ss.arison.LayoutRes
import com.ss.arison.pipes.coding.CodingView

class ConsoleTextWidget : BasePluginWidget() {

    private var rootView: View? = null

    /**
     * Fixed text blocks, one per panel: in enter, text1 gets introText, text2 ideText, text3
     * authText, text4 nginxText and text5 httpText.
     */
    private val introText = """aris console version 3.2
Parsing system variable…
{  :[system.execute()] ()
>_ color='#C8504A'
>>>>_ init process
>>>>_ system ready
Initializing Protocol Aris...
Initialization completed.
Aris Console version 3.2"""

    private val ideText = """....__IDESERVICE={}
....__IDECONNECTIONS={}
....__IDETERMINAL={}
....__TPE_STDIO={}
....__PTD_STDIO={}
....__IDECONSOLE={}
....__IDEPROFILES={}
##############
signal=0"""

    private val authText = """wsp_stp_auth_build.bui
 Account:******
 Password:***************
 Access granted
 Loading configurations...
 Loading local variables...
 Loading remote variables...
 Loading users status..."""

    private val nginxText = """user www-data;
 pid /run/nginx.pid;
 worker_processes auto;
 worker_rlimit_nofile 65535;
 events {
 	types_hash_max_size 2048;
 	client_max_body_size 16M;
 	multi_accept on;
 	test_mode off;
}"""

    private val httpText = """http {
	charset utf-8;
 	sendfile on;
 	tcp_nopush on;
 	tcp_nodelay on;
 	server_tokens off;
	types_hash_max_size 2048;
}server {
	listen 80;
	listen [::]:80;
"""

    override fun enter(then: () -> Unit, animated: Boolean) {
        // A panel whose id is not in the layout gives null through the safe call and is skipped.
        // then() runs as soon as these calls return, without waiting on the typing.
        rootView?.run {
            findViewById<CodingView?>(IdIds.text1)?.typeText(introText, 4)
            findViewById<CodingView?>(IdIds.text2)?.typeText(ideText, 4)
            findViewById<CodingView?>(IdIds.text3)?.typeText(authText, 4)
            findViewById<CodingView?>(IdIds.text4)?.typeText(nginxText, 4)
            findViewById<CodingView?>(IdIds.text5)?.typeText(httpText, 4)
        }
        then()
    }

    override fun getView(group: ViewGroup?, pri: PRI?): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutRes.widget_texts, group, false)
        }
        return rootView!!
    }

    override fun setTextColor(color: Int) {
        rootView?.run {
            findViewById<CodingView?>(IdIds.text1)?.setTextColor(color)
            findViewById<CodingView?>(IdIds.text2)?.setTextColor(color)
            findViewById<CodingView?>(IdIds.text3)?.setTextColor(color)
            findViewById<CodingView?>(IdIds.text4)?.setTextColor(color)
            findViewById<CodingView?>(IdIds.text5)?.setTextColor(color)
        }
    }
}
