// Stand-in for firebase-common-ktx, which no registry reached here serves: the receiver of the
// Firebase.x extensions.
package com.google.firebase.ktx

object Firebase
