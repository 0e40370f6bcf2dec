/*
 * Empty package-private class that declares no fields or methods.
 */
package valvonix;

class LangLa_AccessTag {}
