package sk.callevia.common

object Config {

    /**
     * System property with one base URL, for example http://127.0.0.1:8080/, that replaces the
     * scheme and host of every backend below. Each backend keeps its own path under that base.
     * Without the property the hosts written here are used.
     */
    const val HOST_PROPERTY = "callevia.host"

    private fun host(default: String, path: String = ""): String {
        val base = System.getProperty(HOST_PROPERTY)
        return if (base.isNullOrBlank()) default + path else base.trimEnd('/') + "/" + path
    }

    object API {
        /**
         * Each base URL ends with a slash, because Retrofit rejects a base URL whose path does not
         * end with one.
         */
        val API_HOST = host("https://api.travelportal.example/", "v1/")
        const val HOST_PARAM = "travelportal.example"
    }

    object StaticContent {
        val STATIC_HOST = host("https://travelportal.example/")
        val STATIC_CONTENT_IMAGES = "${STATIC_HOST}assets/media/images/"
    }

    object Stellplatz {
        val API_HOST = host("https://stlp.travelportal.example/", "api/")
    }

    object Google {
        val GOOGLE_API_HOST = host("https://www.googleapis.com/")
        const val REDIRECT_URI = "https://travelportal.example/sk/uzivatel/google"
    }
}
