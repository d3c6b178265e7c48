/*
 * Names three basic needs: sleeping, eating and urinating.
 */
package telvaTor;

enum BasicNeeds{
	SLEEP,
	EAT,
	URINATE,
}
