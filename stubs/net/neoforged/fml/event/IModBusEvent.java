// Stand-in for FML's IModBusEvent: marks events that belong on a mod's own bus (the host's mod bus accepts only these).
package net.neoforged.fml.event;

public interface IModBusEvent {
}
