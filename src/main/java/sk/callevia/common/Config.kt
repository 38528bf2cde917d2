package sk.callevia.common

object Config {

    object API {
        /**
         * Each base URL ends with a slash, because Retrofit rejects a base URL whose path does not
         * end with one.
         */
        const val API_HOST = "https://api.travelportal.example/v1/"
        const val HOST_PARAM = "travelportal.example"
    }

    object StaticContent {
        const val STATIC_HOST = "https://travelportal.example/"
        const val STATIC_CONTENT_IMAGES = "${STATIC_HOST}assets/media/images/"
    }

    object Stellplatz {
        const val API_HOST = "https://stlp.travelportal.example/api/"
    }

    object Google {
        const val GOOGLE_API_HOST = "https://www.googleapis.com/"
        const val REDIRECT_URI = "https://travelportal.example/sk/uzivatel/google"
    }
}
