/*
 * Holds two fixed multi-line text blocks in a companion object and returns them unchanged through
 * two getters. The longer one is a full nginx configuration followed by one closing line of plain
 * text; the shorter one has three lines and starts with the same user directive.
 */
package com.ss.berris.home

class NginxConfigs {

    companion object {

        /**
         * Three lines joined by \n, with no newline after the last.
         */
        private val sampleConfig = "user www-data;\n" +
                " kkkkk\n" +
                " test test"

        /**
         * Tabs and \n become real characters, and each \$ escape keeps a literal dollar sign, so
         * $base and $request_uri reach the text as nginx variables instead of being read as Kotlin
         * templates. The string ends with a trailing space.
         */
        private val nginxConfig = "user www-data;\n" +
                "pid /run/nginx.pid;\n" +
                "worker_processes auto;\n" +
                "worker_rlimit_nofile 65535;\n" +
                "\n" +
                "events {\n" +
                "\tmulti_accept on;\n" +
                "\tworker_connections 65535;\n" +
                "}\n" +
                "\n" +
                "http {\n" +
                "\tcharset utf-8;\n" +
                "\tsendfile on;\n" +
                "\ttcp_nopush on;\n" +
                "\ttcp_nodelay on;\n" +
                "\tserver_tokens off;\n" +
                "\tlog_not_found off;\n" +
                "\ttypes_hash_max_size 2048;\n" +
                "\tclient_max_body_size 16M;\n" +
                "\n" +
                "\tinclude mime.types;\n" +
                "\tdefault_type application/octet-stream;\n" +
                "\n" +
                "\taccess_log /var/log/nginx/access.log;\n" +
                "\terror_log /var/log/nginx/error.log warn;\n" +
                "\n" +
                "\tssl_session_timeout 1d;\n" +
                "\tssl_session_cache shared:SSL:10m;\n" +
                "\tssl_session_tickets off;\n" +
                "\n" +
                "\tssl_dhparam /etc/nginx/dhparam.pem;\n" +
                "\n" +
                "\tssl_protocols TLSv1.2 TLSv1.3;\n" +
                "\tssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:\n" +
                "\n" +
                "\tssl_stapling on;\n" +
                "\tssl_stapling_verify on;\n" +
                "\tresolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4 208.67.222.222 208.67.220.220 valid=60s;\n" +
                "\tresolver_timeout 2s;\n" +
                "\n" +
                "\tinclude /etc/nginx/conf.d/*.conf;\n" +
                "\tinclude /etc/nginx/sites-enabled/*;\n" +
                "}\n" +
                "\n" +
                "server {\n" +
                "\tlisten 443 ssl http2;\n" +
                "\tlisten [::]:443 ssl http2;\n" +
                "\n" +
                "\tserver_name example.com;\n" +
                "\tset \$base /var/www/example.com;\n" +
                "\troot \$base/public;\n" +
                "\n" +
                "\treturn 301 https://example.com\$request_uri;\n" +
                "}\n" +
                "\n" +
                "server {\n" +
                "\tlisten 80;\n" +
                "\tlisten [::]:80;\n" +
                "\n" +
                "\tserver_name .example.com;\n" +
                "\n" +
                "\tinclude nginxconfig.io/letsencrypt.conf;\n" +
                "\n" +
                "\tlocation / {\n" +
                "\t\treturn 301 https://example.com\$request_uri;\n" +
                "\t}\n" +
                "}\n" +
                "\n" +
                "\n" +
                "Boot complete. "

        /**
         * Returns the same string on every call; Kotlin strings are immutable, so callers cannot
         * change it.
         */
        fun getNginxConfig(): String = nginxConfig

        fun getSampleConfig(): String = sampleConfig

    }

}
