/*
 * A concrete BaseHolder with no added members, constructible only within this module.
 */
package sdk.main

class DefaultHolder internal constructor() : BaseHolder()
