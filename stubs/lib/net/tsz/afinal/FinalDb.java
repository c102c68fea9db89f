/*
 * Stand-in for afinal's FinalDb (an ORM over SQLite), which no registry serves. The app only
 * declares a field of this type and never uses it, so this class is empty and does nothing.
 */
package net.tsz.afinal;

/**
 * Empty placeholder type.
 */
public class FinalDb {
}
