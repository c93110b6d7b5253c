// Stand-in for Firebase's DatabaseError (the in-process tree never cancels a read).
package com.google.firebase.database;

public class DatabaseError {
}
